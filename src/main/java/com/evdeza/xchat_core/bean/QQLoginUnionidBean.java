package com.evdeza.xchat_core.bean;

/**
 * QQ graph.qq.com/oauth2.0/me 返回的 openid/unionid
 */
public class QQLoginUnionidBean {
    public String client_id;
    public String openid;
    public String unionid;
}
