/*
 * Empty implementation of IPlayerDbCore that adds nothing to BaseCore.
 */
package com.evdeza.xchat_core.player;

import com.evdeza.xchat_framework.coremanager.BaseCore;

public class PlayerDbCoreImpl extends BaseCore implements IPlayerDbCore {
}
