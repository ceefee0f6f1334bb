/*
 * Public-field pair of upload token and URL prefix, filled by JSON parsing.
 */
package com.evdeza.xchat_core.bean.response;

/**
 * 七牛上传凭证；文件地址为 urlPath + "/" + 文件名
 */
public class QiNiuTokenResponse {
    public String token;
    public String urlPath;
}
