package com.evdeza.xchat_core.im.login;

import com.evdeza.xchat_framework.coremanager.Core;

/**
 * 云信 IM 登录状态（账号登录成功后自动登录 IM）
 */
public interface IIMLoginCore extends Core {

    boolean isImLogin();
}
