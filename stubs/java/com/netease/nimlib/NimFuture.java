// Stand-in for the NetEase IM SDK (not served): the future returned by every stand-in request. The work
// is done in process when the request is made, so the result is known at once; callbacks are delivered
// on the main looper as the SDK does.
package com.netease.nimlib;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

public class NimFuture<T> implements AbortableFuture<T> {
    public final int code;
    public final T result;
    public final Throwable exception;
    private boolean aborted;

    private NimFuture(int code, T result, Throwable exception) {
        this.code = code;
        this.result = result;
        this.exception = exception;
    }

    public static <T> NimFuture<T> success(T result) {
        return new NimFuture<>(200, result, null);
    }

    public static <T> NimFuture<T> fail(int code) {
        return new NimFuture<>(code, null, null);
    }

    @Override
    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        NimCore.post(() -> {
            if (aborted) {
                return;
            }
            if (exception != null) {
                callback.onException(exception);
            } else if (code == 200) {
                callback.onSuccess(result);
            } else {
                callback.onFailed(code);
            }
        });
    }

    @Override
    public boolean abort() {
        aborted = true;
        return true;
    }
}
