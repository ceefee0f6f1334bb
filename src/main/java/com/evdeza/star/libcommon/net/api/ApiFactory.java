package com.evdeza.star.libcommon.net.api;

import com.evdeza.xchat_core.UriProvider;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 服务的创建：基地址取 UriProvider 当前的服务器地址(UriProvider.init 按环境设置)，
 * 结果用 Gson 解析，接口方法可返回 Call / Single / Observable。
 * 切换环境后新创建的服务使用新地址。
 */
public class ApiFactory {
    private static final int TIMEOUT_SECONDS = 15;

    private static OkHttpClient okHttpClient;
    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    public static <T> T create(Class<T> service) {
        return getRetrofit().create(service);
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    private static synchronized Retrofit getRetrofit() {
        String baseUrl = UriProvider.JAVA_WEB_URL;
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }
}
