// Stand-in for the Aliyun log service Android SDK (com.aliyun.sls.android.sdk, 2017 API, not served): why a post failed.
package com.aliyun.sls.android.sdk;

public class LogException extends Exception {

    public LogException(String errorCode, String message, Throwable cause) {
        super(message, cause);
    }
}
