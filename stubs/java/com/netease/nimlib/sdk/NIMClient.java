// Stand-in for the NetEase IM SDK (not served in the version the app calls; its servers can't be
// reached): the SDK entry. Services are plain in-process objects, one of each kind.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.NimFuture;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.util.api.RequestResult;

import java.util.HashMap;
import java.util.Map;

public final class NIMClient {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    private NIMClient() {
    }

    /** Starts the SDK; with saved login info the account is logged in again, as the SDK's auto login. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        if (info != null) {
            getService(AuthService.class).login(info);
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = SERVICES.get(clazz);
        if (service == null) {
            try {
                java.lang.reflect.Constructor<T> c = clazz.getDeclaredConstructor();
                c.setAccessible(true);
                service = c.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no such service: " + clazz.getName(), e);
            }
            SERVICES.put(clazz, service);
        }
        return (T) service;
    }

    public static StatusCode getStatus() {
        return NimCore.status;
    }

    /** Waits for the request's answer; the stand-in's requests are answered when made. */
    @SuppressWarnings("unchecked")
    public static <T> RequestResult<T> syncRequest(InvocationFuture<T> future) {
        NimFuture<T> f = (NimFuture<T>) future;
        return new RequestResult<>(f.code, f.result, f.exception);
    }
}
