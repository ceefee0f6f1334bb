/*
 * Requests an SMS verification code for a phone number through a POST endpoint built by
 * ApiFactory, and attaches the current user's uid from the auth core. sendCode turns the server
 * result into a fixed confirmation message or into an error that carries the server message. It
 * runs the request on the io scheduler and delivers the result on the Android main thread.
 */
package com.evdeza.xchat_core.smscode;

import android.text.TextUtils;

import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Single;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * <p> 获取验证码
 */
public class CodeModel implements ICodeModel  {

    /**
     * Built once per CodeModel instance, and get() always returns the same instance.
     */
    private final Api api = ApiFactory.create(Api.class);

    public static ICodeModel get() {
        return Helper.INSTANCE;
    }

    @Override
    public Single<String> sendCode(String phone, int type) {
        return api.code(
                phone,
                CoreManager2.getCore(IAuthCore.class).getCurrentUid(),
                type
        ).flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
            @Override
            public SingleSource<String> apply(ServiceResult<String> result) throws Exception {
                // A null or unsuccessful result becomes an error that carries the server message
                // when it is non-empty, or the default network-error text otherwise.
                if (result != null && result.isSuccess()) {
                    return Single.just("验证码已发送到您的手机，请注意查收");
                } else {
                    String msg = "网络错误";
                    if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                        msg = result.getMessage();
                    }
                    return Single.error(new Throwable(msg));
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private interface Api {
        @POST("sms/code")
        Single<ServiceResult<String>> code(
                @Query("phone") String phone,
                @Query("uid") long uid,
                @Query("type") int type
        );
    }

    /**
     * Holder class: INSTANCE is created on the first get() call, through JVM class initialization.
     */
    private static final class Helper {
        public static final ICodeModel INSTANCE = new CodeModel();
    }
}
