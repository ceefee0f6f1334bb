/*
 * Builds the path of a caller-named scratch file under a temp folder in the app's cache, without
 * touching the disk.
 */
package com.evdeza.xchat_framework.util.util.file;

import android.content.Context;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {
    private static final String TEMP_DIR = "temp";

    /**
     * 缓存目录(优先外部缓存，相机等其它应用可写)下 temp/name 的文件，只给出路径，调用方负责建目录
     */
    public static File getTempFile(Context context, String name) {
        File cacheDir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache is used instead; for example, name "a.jpg" gives <cache>/temp/a.jpg.
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return new File(new File(cacheDir, TEMP_DIR), name);
    }
}
