/*
 * Holds the temporary log-service credentials that LogModel fetches, three of which feed its STS
 * credential provider. @Keep stops code shrinking from removing or renaming the class and its
 * members.
 */
package com.evdeza.xchat_core.statistic;

import android.support.annotation.Keep;

/**
 * <p> 阿里云日志上传
 */
@Keep
class AliyunLogToken {

    private String accessKeyId;
    private String accessKeySecret;
    private String expiration;
    private String securityToken;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }
}
