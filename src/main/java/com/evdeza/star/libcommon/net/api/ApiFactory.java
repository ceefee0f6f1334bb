/*
 * Builds Retrofit services over one lazily created OkHttpClient and Retrofit pair. Each request
 * passes two interceptors in order: the first points it at the current server, and the second adds
 * the login headers to the rewritten request. Both getters are synchronized, so concurrent first
 * calls still build a single client and a single Retrofit instance.
 */
package com.evdeza.star.libcommon.net.api;

import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 服务的创建：基地址取 UriProvider 当前的服务器地址(UriProvider.init 按环境设置)，
 * 结果用 Gson 解析，接口方法可返回 Call / Single / Observable。
 * 服务建在占位地址上，每个请求发出时才换成 UriProvider 当前的地址，
 * 所以切换环境(实验室页)后，之前创建的服务也请求新地址。
 * 已登录时每个请求带上 uid 与 ticket 请求头。
 */
public class ApiFactory {
    /**
     * Applies to connect, read and write separately, so a slow request can take longer than 15
     * seconds in total.
     */
    private static final int TIMEOUT_SECONDS = 15;

    /** 占位主机：请求发出时换成当前服务器 */
    private static final String CURRENT_SERVER = "current.server";

    private static OkHttpClient okHttpClient;
    private static Retrofit retrofit;

    public static <T> T create(Class<T> service) {
        return getRetrofit().create(service);
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        HttpUrl base = HttpUrl.parse(UriProvider.JAVA_WEB_URL);
                        // Requests whose host is not the placeholder, such as absolute URLs given
                        // to a service method, go out unchanged, as does every request when
                        // JAVA_WEB_URL cannot be parsed.
                        if (!CURRENT_SERVER.equals(request.url().host()) || base == null) {
                            return chain.proceed(request);
                        }
                        // Only scheme, host and port are copied, so any path in JAVA_WEB_URL is
                        // not applied and the request keeps its own path and query; an https base
                        // with no explicit port gives port 443.
                        HttpUrl url = request.url().newBuilder()
                                .scheme(base.scheme()).host(base.host()).port(base.port()).build();
                        return chain.proceed(request.newBuilder().url(url).build());
                    })
                    .addInterceptor(ApiFactory::addUser)
                    .build();
        }
        return okHttpClient;
    }

    /**
     * 公共请求头：已登录时带上 uid 与 ticket(动态、评论等接口的参数里没有它们)
     */
    private static Response addUser(Interceptor.Chain chain) throws IOException {
        Request.Builder request = chain.request().newBuilder();
        IAuthCore auth = CoreManager.getCore(IAuthCore.class);
        // header replaces any uid or ticket header already on the request instead of adding a
        // second one.
        if (auth != null && auth.isLogin()) {
            request.header("uid", String.valueOf(auth.getCurrentUid())).header("ticket", auth.getTicket());
        }
        return chain.proceed(request.build());
    }

    private static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            // The base URL is never contacted directly; it only has to be a valid absolute URL
            // ending in a slash for Retrofit to accept it.
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://" + CURRENT_SERVER + "/")
                    .client(getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
