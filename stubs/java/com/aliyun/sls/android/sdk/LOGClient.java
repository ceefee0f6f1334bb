// Stand-in for the Aliyun log service Android SDK (com.aliyun.sls.android.sdk, 2017 API, not served). The log service cannot be reached
// from here, so every post fails: asyncPostLog reports onFailure from a worker thread and PostLog throws.
package com.aliyun.sls.android.sdk;

import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

public class LOGClient {

    private final String endpoint;

    public LOGClient(String endpoint, StsTokenCredentialProvider credentialProvider, ClientConfiguration conf) {
        this.endpoint = endpoint;
    }

    public LOGClient(String endpoint, String accessKeyId, String accessKeySecret, String project) {
        this.endpoint = endpoint;
    }

    public void asyncPostLog(final PostLogRequest request, final CompletedCallback<PostLogRequest, PostLogResult> callback) throws LogException {
        new Thread(() -> callback.onFailure(request, unreachable()), "LOGClient").start();
    }

    public void PostLog(LogGroup logGroup, String logStoreName) throws LogException {
        throw unreachable();
    }

    private LogException unreachable() {
        if (SLSLog.isEnabled()) {
            android.util.Log.w("SLSLog", "log service " + endpoint + " not reachable");
        }
        return new LogException("ServiceUnavailable", "log service " + endpoint + " not reachable", null);
    }
}
