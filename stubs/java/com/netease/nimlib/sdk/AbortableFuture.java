// Stand-in for the NetEase IM SDK (not served): a request result that can be abandoned (login).
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
