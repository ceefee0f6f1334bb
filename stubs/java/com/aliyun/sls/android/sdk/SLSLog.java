// Stand-in for the Aliyun log service Android SDK (com.aliyun.sls.android.sdk, 2017 API, not served): switches the SDK's own logcat output on.
package com.aliyun.sls.android.sdk;

public class SLSLog {

    private static volatile boolean enabled;

    public static void enableLog() {
        enabled = true;
    }

    static boolean isEnabled() {
        return enabled;
    }
}
