/*
 * Enum singleton holding process-wide settings: the application context, a debug flag and a log
 * directory derived lazily from the context. The fields are plain and unsynchronized, and
 * getAppContext returns null until setAppContext runs.
 */
package com.evdeza.xchat_framework.util.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * 全局基础配置：应用 Context、是否调试、日志目录。Application 启动时 setAppContext。
 */
public enum BasicConfig {
    INSTANCE;

    private static final String LOG_DIR_NAME = "logs";

    private Context appContext;
    private boolean debuggable;
    private File appLogDir;

    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context context) {
        // Keeps the application context when there is one, so a passed Activity is not retained.
        // Falls back to the given context if getApplicationContext returns null.
        this.appContext = context == null ? null : context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    /**
     * 日志目录，未设置时为应用私有目录下的 logs
     */
    public File getAppLogDir() {
        // The default is derived on the first call and then cached, so a later setAppContext does
        // not change it.
        if (appLogDir == null && appContext != null) {
            appLogDir = new File(appContext.getFilesDir(), LOG_DIR_NAME);
        }
        // Recreates the directory on any call where it is missing. A failed mkdirs is not
        // reported, so the returned directory may not exist.
        if (appLogDir != null && !appLogDir.exists()) {
            appLogDir.mkdirs();
        }
        return appLogDir;
    }

    public void setAppLogDir(File dir) {
        this.appLogDir = dir;
    }

    /**
     * 当前安装包的版本名，取不到时返回空串
     */
    public static String getLocalVersionName(Context context) {
        try {
            // A null context is not handled here. Only NameNotFoundException maps to an empty
            // string.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
