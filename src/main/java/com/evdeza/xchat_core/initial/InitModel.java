/*
 * Both API methods run the request on the io scheduler and deliver the result on the main thread.
 * Only init has a side effect: it stores the splash as Gson JSON in a private preferences file,
 * which getSplashData then reads synchronously. A single instance is handed out by the
 * double-checked get.
 */
package com.evdeza.xchat_core.initial;

import android.content.Context;
import android.text.TextUtils;

import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.initial.bean.ImageInit;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.google.gson.Gson;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 启动配置：请求 /client/init，开屏图保存到本地供下次启动显示
 */
public class InitModel extends BaseMvpModel {
    private static final String PREFS = "init_model";
    private static final String KEY_SPLASH = "splash";

    /**
     * The endpoint paths begin with a slash, so Retrofit resolves them against the host and
     * ignores any path part of the base URL.
     */
    interface Api {
        @GET("/client/init")
        Single<ServiceResult<InitInfo>> init(@Query("needJson") boolean needJson);

        @GET("/client/preloadImages")
        Single<ServiceResult<List<ImageInit>>> loadImagesList();
    }

    /**
     * Volatile is needed for the double-checked locking in get, so that other threads see a fully
     * built instance.
     */
    private static volatile InitModel model;
    private final Api api = ApiFactory.create(Api.class);

    public static InitModel get() {
        if (model == null) {
            synchronized (InitModel.class) {
                if (model == null) {
                    model = new InitModel();
                }
            }
        }
        return model;
    }

    /**
     * 上次保存的开屏图，没有时为 null
     */
    public SplashComponent getSplashData() {
        String json = BasicConfig.INSTANCE.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_SPLASH, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // A stored string that Gson cannot parse yields null, the same as having no entry.
            return new Gson().fromJson(json, SplashComponent.class);
        } catch (Exception e) {
            return null;
        }
    }

    private void saveSplashData(SplashComponent splash) {
        // A null splash writes a null string, which removes the key, so getSplashData then returns
        // null.
        BasicConfig.INSTANCE.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_SPLASH, splash == null ? null : new Gson().toJson(splash)).apply();
    }

    /**
     * @param needJson 是否要表情包的 json
     */
    public Single<ServiceResult<InitInfo>> init(boolean needJson) {
        return api.init(needJson)
                .subscribeOn(Schedulers.io())
                .doOnSuccess(result -> {
                    // The splash is saved only for a successful result with data, so a failed init
                    // keeps the old splash. The save runs on the io thread, before observeOn
                    // switches to the main thread.
                    if (result != null && result.isSuccess() && result.getData() != null) {
                        saveSplashData(result.getData().getSplashVo());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<ServiceResult<List<ImageInit>>> loadImagesList() {
        return api.loadImagesList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
