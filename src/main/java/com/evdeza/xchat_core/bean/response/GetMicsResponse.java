/*
 * Public-field item; user is null when the slot's JSON has no user.
 */
package com.evdeza.xchat_core.bean.response;

import com.evdeza.xchat_core.user.bean.UserInfo;

/**
 * 麦位列表接口的一项：麦位、锁麦/闭麦状态和麦上用户
 */
public class GetMicsResponse {
    public int position;
    public int posState;
    public int micState;
    public UserInfo user;
}
