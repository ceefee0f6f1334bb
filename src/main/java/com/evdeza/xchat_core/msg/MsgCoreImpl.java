/*
 * Empty implementation of ImsgCore on BaseCore that adds no behaviour of its own.
 */
package com.evdeza.xchat_core.msg;

import com.evdeza.xchat_framework.coremanager.BaseCore;

public class MsgCoreImpl extends BaseCore implements ImsgCore {
}
