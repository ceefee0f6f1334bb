/*
 * Retrofit declarations for account-security endpoints. Every call is a POST that sends all of its
 * arguments as query parameters rather than a body. Each call returns a Single of
 * ServiceResult<String>, so callers check isSuccess and use getErrorMessage on failure. uid is
 * passed here as a String, not a long.
 */
package com.evdeza.xchat_core.auth;

import com.evdeza.xchat_core.bean.response.ServiceResult;

import io.reactivex.Single;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 账号安全相关接口（修改/设置登录密码、支付密码，绑定手机，校验验证码）
 */
public interface Api {

    /**
     * Changing the password needs the current one; the set variant below takes the user's uid
     * instead.
     */
    @POST("/acc/pwd/modify")
    Single<ServiceResult<String>> changeLoginPwd(@Query("phone") String phone,
                                                 @Query("pwd") String pwd,
                                                 @Query("newPwd") String newPwd,
                                                 @Query("ticket") String ticket);

    @POST("/acc/pwd/set")
    Single<ServiceResult<String>> setLoginPwd(@Query("phone") String phone,
                                              @Query("newPwd") String newPwd,
                                              @Query("uid") String uid,
                                              @Query("ticket") String ticket);

    /**
     * The reset call needs the old pay password, while the set call below needs only the new one.
     */
    @POST("/user/paypwd/reset")
    Single<ServiceResult<String>> resetPayPwd(@Query("uid") String uid,
                                              @Query("oldPayPwd") String oldPayPwd,
                                              @Query("newPayPwd") String newPayPwd,
                                              @Query("ticket") String ticket);

    @POST("/user/paypwd/set")
    Single<ServiceResult<String>> setPayPwd(@Query("uid") String uid,
                                            @Query("payPwd") String payPwd,
                                            @Query("ticket") String ticket);

    @POST("/withDraw/phone")
    Single<ServiceResult<String>> bindPhone(@Query("uid") String uid,
                                            @Query("phone") String phone,
                                            @Query("code") String code,
                                            @Query("ticket") String ticket);

    /**
     * This is the only call in this interface that takes no ticket.
     */
    @POST("/acc/sms/verify")
    Single<ServiceResult<String>> verifyCode(@Query("phone") String phone,
                                             @Query("code") String code);
}
