/*
 * Process-wide Application that passes Tinker the class name of the actual application. At startup
 * it installs MultiDex, records the instance, prepares SoLoader, starts the activity stack
 * tracker, registers the log adapter and then hooks the Huawei verifier. It also serves the React
 * Native host, and it frees Glide image memory when the system asks the app to trim.
 */
package com.evdeza.star;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.soloader.SoLoader;
import com.llew.huawei.verifier.LoadedApkHuaWei;
import com.evdeza.star.libcommon.config.CacheConfig;
import com.evdeza.star.ui.gift.util.GlideCacheUtil;
import com.evdeza.star.utils.ActivityStack;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.tencent.tinker.loader.app.TinkerApplication;

public class MainApplication extends TinkerApplication implements ReactApplication {

    /**
     * Built once per application, with this instance as both owner and Context, so
     * getReactNativeHost always returns the same host.
     */
    private ReactNativeHost reactNativeHost = new MainReactNativeHost(this, this);

    // tinker 标志位与实际的 Application 类名
    public MainApplication() {
        super(7, "com.evdeza.star.application.XChatApplication");
    }

    /**
     * Set at the start of onCreate and null before that.
     */
    private static Application instance;

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    /**
     * MultiDex.install runs here so that classes in secondary dex files can be reached before
     * onCreate and anything it loads.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // SoLoader must be initialised before React Native loads its native libraries.
        SoLoader.init(this, false);
        ActivityStack.init(this);
        initLogger();
        initHooks();
        initHuaweiVerifier();
    }

    private void initHuaweiVerifier() {
        // 华为参数校验
        LoadedApkHuaWei.hookHuaWeiVerifier(this);
    }

    private void initHooks() {
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        GlideCacheUtil.getInstance().clearImageMemoryCache(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the UI-hidden level clears the image memory cache outright, but every level is
        // still passed to Glide so it can trim to match.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            GlideCacheUtil.getInstance().clearImageMemoryCache(this);
        }
        Glide.get(this).trimMemory(level);
    }

    private void initLogger() {
        PrettyFormatStrategy.Builder formatStrategy = PrettyFormatStrategy.newBuilder();
        formatStrategy.showThreadInfo(false);
        formatStrategy.methodCount(0);
        formatStrategy.methodOffset(7);
        formatStrategy.tag("STAR_GOGO");

        //Logger日志
        PrettyFormatStrategy printer = formatStrategy.build();
        // Logging is switched off before the adapter is added, so AppLogAdapter suppresses every
        // line until something sets CacheConfig.enabled to true.
        CacheConfig.enabled = false; //日志开关
        Logger.addLogAdapter(new AppLogAdapter(this, printer));
    }
}
