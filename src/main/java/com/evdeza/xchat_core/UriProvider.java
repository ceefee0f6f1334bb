/*
 * Resolves server base addresses for the app and builds page and API URLs from them. init reads a
 * stored environment number and copies one of the fixed base URLs into the mutable IM_SERVER_URL
 * and JAVA_WEB_URL fields, always setting both to the same value, and also sets the app's
 * debuggable flag. The URL getters concatenate paths onto those fields at call time, so their
 * results depend on whether and how init has already run; before init, both fields hold the
 * production address they start with. getUploadConfiguration reads the same stored environment
 * again on its own.
 */
package com.evdeza.xchat_core;

import android.text.TextUtils;

import com.evdeza.star.utils.LocalConfig;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.prefs.PrefsHelper;
import com.orhanobut.logger.Logger;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;

import java.net.URI;

/**
 * <p> Uri提供者，获取各种服务的地址 </p>
 */
public class UriProvider {
    /**
     * 环境类型
     */
    public static final int ENVIROMENT_TYPE_RELEASE = 0;
    /**
     * Environment codes stored in preferences under ENVIROMENT_TYPE; RELEASE (0) is also the
     * default when nothing is stored.
     */
    public static final int ENVIROMENT_TYPE_DEBUG = 1;
    public static final int ENVIROMENT_TYPE_LOCAL_DEBUG = 2;
    public static final int ENVIROMENT_TYPE_UAT = 3;
    //调试版可控制的配置地址
    public static final String ENVIROMENT_TYPE = "enviroment";
    /**
     * LocalConfig key whose value becomes the base address when the local environment is chosen.
     */
    public static final String ENVIROMENT_LOCAL_URL = "enviroment_local_url";
    // 本地调试地址
    public static String LOCAL_URL = "http://192.168.31.52:6100";
    // uat地址
    public static String UAT_URL = "https://stage.api.service.example";
    // dev地址
    public static String DEBUG_URL = "https://dev.api.service.example";
    //正式服地址
    public static String IM_SERVER_URL = "https://prod.api.service.example";
    /**
     * JAVA_WEB_URL and IM_SERVER_URL are reassigned together by every init*Uri method, so after
     * init they are always equal.
     */
    public static String JAVA_WEB_URL = "https://prod.api.service.example";
    public static String RELEASE_URL = "https://prod.api.service.example";

    /**
     * Returns only a relative path with no host, unlike the getters below that prefix a base URL;
     * callers must add a base themselves.
     */
    public static String getNobleIntro() {
        return "/modules/noble/intro.html";
    }

    public static String getUserCUrl() {
        return "/modules/level/levelCharm.html";
    }

    public static String getUserLevelUrl() {
        return "/modules/level/levelExper.html";
    }

    /**
     * 获取头条地址
     */
    public static String getPapaTopMessageUrl() {
        // Built from JAVA_WEB_URL, while the noble and room pages use IM_SERVER_URL; after init
        // both hold the same base, so the result is identical.
        return JAVA_WEB_URL.concat("/modules/headNews/index.html");
    }


    /**
     * 获取贵族住处页
     */
    public static String getNobleHomePage() {
        return IM_SERVER_URL.concat("/modules/noble/homepage.html");

    }

    /**
     * 获取贵族介绍页
     */
    public static String getNobleIntroducePage() {
        return IM_SERVER_URL.concat("/modules/noble/intro.html");
    }

    /**
     * 获取贵族购买页
     */
    public static String getNobleOrderPage() {
        return IM_SERVER_URL.concat("/modules/noble/order.html");
    }

    /**
     * 获取房间背景设置页
     */
    public static String getRoomBg() {
        return IM_SERVER_URL.concat("/modules/noble/roomBgList.html");
    }

    /**
     * ！！！！！！！！！！！！！！！！！！
     * ！！！！！！！！！！切换环境地址！！！
     * ！！！！！！！！！！！！！！！！！！！
     */
    public static void init() {
        // An absent preference yields RELEASE, so a fresh install resolves to production.
        int enviroment = PrefsHelper.getInstance(BasicConfig.INSTANCE.getAppContext()).getInt(ENVIROMENT_TYPE, ENVIROMENT_TYPE_RELEASE);
        Logger.e("----enviroment----" + enviroment);

        if (enviroment == ENVIROMENT_TYPE_RELEASE) {
            Logger.e("----生产环境----");
            initProductUri();
            BasicConfig.INSTANCE.setDebuggable(false);
        } else if (enviroment == ENVIROMENT_TYPE_DEBUG) {
            Logger.e("----开发环境----");
            BasicConfig.INSTANCE.setDebuggable(true);
            // DEBUG_URL is a non-empty literal but not final; the no-argument initDevUri runs only
            // if it has been cleared at runtime, and both branches end with both fields equal to
            // DEBUG_URL.
            if (!TextUtils.isEmpty(DEBUG_URL)) {
                //取指定配置的地址
                initDevUri(DEBUG_URL);
            } else {
                initDevUri();
            }
        } else if (enviroment == ENVIROMENT_TYPE_UAT) {
            Logger.e("----uat环境----");
            BasicConfig.INSTANCE.setDebuggable(true);
            initUatUri();
        } else {
            Logger.e("----本地环境----");
            BasicConfig.INSTANCE.setDebuggable(true);
            String localUrl = LocalConfig.getInstance().getString(ENVIROMENT_LOCAL_URL);
            initLocalUri(localUrl);
        }
    }

    /**
     * Assigns IM_SERVER_URL first and then copies it, so both fields end up equal.
     */
    public static void initDevUri() {
        IM_SERVER_URL = DEBUG_URL;
        JAVA_WEB_URL = IM_SERVER_URL;
    }


    public static void initLocalUri(String localUrl) {
        IM_SERVER_URL = localUrl;
        JAVA_WEB_URL = IM_SERVER_URL;
    }

    public static void initProductUri() {
        IM_SERVER_URL = RELEASE_URL;
        JAVA_WEB_URL = IM_SERVER_URL;
    }


    public static void initUatUri() {
        IM_SERVER_URL = UAT_URL;
        JAVA_WEB_URL = IM_SERVER_URL;
    }

    /**
     * 初始化dev域名
     */
    public static void initDevUri(String devUrl) {
        // Same effect as initDevUri() but takes the address as a parameter, setting both fields to
        // it directly.
        JAVA_WEB_URL = devUrl;
        IM_SERVER_URL = devUrl;
    }

    /**
     * 获取资源分组地址
     */
    public static String getGroupResourceBaseUri() {
        // For example, with the dev environment selected this is DEBUG_URL followed by
        // /app/service/resource/list.
        return JAVA_WEB_URL.concat("/app/service/resource/list");
    }

    /**
     * 获取java服务器地址
     */
    public static String getServerUrl() {
        // Returns the live field, so a value read before init differs from one read after.
        return JAVA_WEB_URL;
    }

    /**
     * 七牛上传配置：本地环境上传到本地服务器，其余环境由七牛按 token 选择上传区域
     */
    public static Configuration getUploadConfiguration() {
        Configuration.Builder builder = new Configuration.Builder();
        if (PrefsHelper.getInstance(BasicConfig.INSTANCE.getAppContext()).getInt(ENVIROMENT_TYPE, ENVIROMENT_TYPE_RELEASE) == ENVIROMENT_TYPE_LOCAL_DEBUG) {
            builder.zone(new FixedZone(new String[]{URI.create(JAVA_WEB_URL).getAuthority()}));
        }
        return builder.build();
    }

    public static String getLotteryActivityPage() {
        // Uses IM_SERVER_URL, so it follows the environment chosen by init like the other absolute
        // page getters.
        return IM_SERVER_URL.concat("/activity/double12/index.html");
    }

}
