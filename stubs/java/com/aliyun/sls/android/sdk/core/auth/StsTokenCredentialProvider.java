// Stand-in for the Aliyun log service Android SDK (com.aliyun.sls.android.sdk, 2017 API, not served): a temporary (STS) access key for a LOGClient.
package com.aliyun.sls.android.sdk.core.auth;

public class StsTokenCredentialProvider {

    private final String accessKeyId;
    private final String secretKeyId;
    private final String securityToken;

    public StsTokenCredentialProvider(String accessKeyId, String secretKeyId, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.secretKeyId = secretKeyId;
        this.securityToken = securityToken;
    }
}
