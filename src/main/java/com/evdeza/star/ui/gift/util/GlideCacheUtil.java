/*
 * Lazily created singleton that clears Glide's in-memory image cache. It does so only on the main
 * thread and prints exceptions instead of throwing them.
 */
package com.evdeza.star.ui.gift.util;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

/**
 * Glide 缓存工具：内存不足时清理图片内存缓存
 */
public class GlideCacheUtil {

    /**
     * Declaring this volatile lets the double-checked locking in getInstance publish a fully
     * constructed instance.
     */
    private static volatile GlideCacheUtil instance;

    public static GlideCacheUtil getInstance() {
        if (instance == null) {
            synchronized (GlideCacheUtil.class) {
                if (instance == null) {
                    instance = new GlideCacheUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 清除图片内存缓存（只能在主线程调用）
     */
    public void clearImageMemoryCache(Context context) {
        try {
            // Calls from any other thread return without clearing anything.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
