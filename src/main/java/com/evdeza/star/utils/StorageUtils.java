/*
 * Finds the app's cache root, falling back from the external cache to the internal cache and then
 * to the JVM temp directory. It builds a "share" folder under that root and wraps java.io.File for
 * existence, size, deletion, recursive deletion and file creation. Directory paths it returns end
 * with a separator, so a file name can be appended directly. Methods that take a path treat null
 * or blank as failure.
 */
package com.evdeza.star.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 存储路径与文件操作
 */
public class StorageUtils {

    /**
     * 应用外部缓存根目录，以分隔符结尾；不可用时用内部缓存目录
     */
    public static String getRootPath() {
        Context context = ActivityStack.getContext();
        File dir = null;
        if (context != null) {
            // The external cache is used only while storage is mounted. getExternalCacheDir can
            // still return null, and the next check catches that case.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                dir = context.getExternalCacheDir();
            }
            if (dir == null) {
                dir = context.getCacheDir();
            }
        }
        if (dir == null) {
            // Reached only when ActivityStack gives no Context or both cache directories are null.
            dir = new File(System.getProperty("java.io.tmpdir"));
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 分享图片等文件的存放目录，以分隔符结尾
     */
    public static String getStoragePath() {
        String path = getRootPath() + "share" + File.separator;
        // Runs on every call, so a folder deleted in between is created again.
        prepareDir(path);
        return path;
    }

    public static String getStorageDir() {
        return getStoragePath();
    }

    public static boolean prepareDir(String path) {
        File dir = new File(path);
        // isDirectory comes first because mkdirs returns false for a folder that already exists. A
        // regular file at the path gives false.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static File getFileByPath(String path) {
        // A blank string such as " " gives null, just like null.
        return path == null || path.trim().isEmpty() ? null : new File(path);
    }

    public static long getFileSize(String path) {
        File file = getFileByPath(path);
        // Returns -1 for a null or blank path, a missing file or a directory. 0 means an existing
        // empty file.
        return file != null && file.isFile() ? file.length() : -1;
    }

    public static boolean deleteFile(String path) {
        File file = getFileByPath(path);
        // A missing file counts as deleted and returns true. A directory returns false and is left
        // alone; deleteDir is for directories.
        return file != null && (!file.exists() || (file.isFile() && file.delete()));
    }

    /**
     * 删除目录及其中的全部文件
     */
    public static boolean deleteDir(String path) {
        File dir = getFileByPath(path);
        return dir != null && deleteDir(dir);
    }

    /**
     * Deletes depth-first because File.delete fails on a non-empty folder. It stops at the first
     * failure and leaves the rest in place. When listFiles returns null, for example for a plain
     * file, the method goes straight to delete.
     */
    private static boolean deleteDir(File dir) {
        if (!dir.exists()) {
            return true;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() ? !deleteDir(file) : !file.delete()) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * 文件存在或创建成功时返回 true
     */
    public static boolean createOrExistsFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            // An existing directory at the path returns false.
            return file.isFile();
        }
        File parent = file.getParentFile();
        // Creates missing parent folders first, because createNewFile does not create them.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            // An I/O error during creation is reported as false.
            return false;
        }
    }
}
