package com.evdeza.xchat_core.im.state;

import com.evdeza.xchat_framework.coremanager.Core;

/**
 * 来电状态：通话期间暂停房间语音
 */
public interface IPhoneCallStateCore extends Core {
}
