/*
 * Empty implementation of IOrderCore on BaseCore that adds no behaviour of its own.
 */
package com.evdeza.xchat_core.order;

import com.evdeza.xchat_framework.coremanager.BaseCore;

public class OrderCoreImpl extends BaseCore implements IOrderCore {
}
