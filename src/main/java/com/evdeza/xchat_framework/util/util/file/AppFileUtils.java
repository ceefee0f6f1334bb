/*
 * Resolves a name inside the app's private files directory without touching the disk. The name may
 * contain subpaths, and the context must not be null.
 */
package com.evdeza.xchat_framework.util.util.file;

import android.content.Context;

import java.io.File;

/**
 * 应用私有目录下的文件
 */
public class AppFileUtils {

    /**
     * 应用 files 目录下名为 name 的文件(只给出路径，不创建文件)
     */
    public static File getFile(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }
}
