/*
 * Retrofit interface whose @Url parameter replaces the base URL, so any absolute address can be
 * fetched as a raw body.
 */
package com.evdeza.xchat_core.api.checkapi;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 对任意地址发 GET 请求（检查链接是否可达）
 */
public interface CheckApiService {
    @GET
    Observable<ResponseBody> executeGet(@Url String url);
}
