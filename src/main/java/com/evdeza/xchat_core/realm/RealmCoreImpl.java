/*
 * Empty implementation of IRealmCore that adds nothing to BaseCore.
 */
package com.evdeza.xchat_core.realm;

import com.evdeza.xchat_framework.coremanager.BaseCore;

public class RealmCoreImpl extends BaseCore implements IRealmCore {
}
