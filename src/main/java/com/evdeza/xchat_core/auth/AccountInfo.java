/*
 * Accessors are generated by Lombok. DemoCache stores this object as Gson JSON, whose keys are
 * these field names as written, snake_case included.
 */
package com.evdeza.xchat_core.auth;

import java.io.Serializable;

import lombok.Data;

/**
 * 登录（/oauth/token、/acc/third/login）返回的账号信息
 */
@Data
public class AccountInfo implements Serializable {
    private long uid;
    private String access_token;
    private String refresh_token;
    private String token_type;
    private long expires_in;
    private String scope;
    /** 云信 IM 登录用的 token */
    private String netEaseToken;
}
