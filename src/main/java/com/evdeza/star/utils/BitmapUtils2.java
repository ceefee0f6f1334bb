/*
 * Decodes drawable resources and writes bitmaps to files, using the context from ActivityStack.
 * Both saveBitmap overloads end in the File version, which rejects empty bitmaps, makes sure the
 * target file exists, compresses at full quality and closes the stream in every case.
 */
package com.evdeza.star.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap工具类
 */
public final class BitmapUtils2 {

    public static Bitmap decodeResource(@DrawableRes int drawableId) {
        Context context = ActivityStack.getContext();
        Resources res = context.getResources();
        return BitmapFactory.decodeResource(res, drawableId);
    }

    /**
     * 保存图片到指定路径
     *
     * @param bitmap 图片数据
     * @param path   保存路径
     * @param format JPG格式理论上讲比PNG更小，但是可能会失真
     * @return 是否保存成功
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        // Path-based callers never recycle the bitmap, so it stays usable afterwards.
        return saveBitmap(bitmap, StorageUtils.getFileByPath(path), format, false);
    }

    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, boolean recycle) {
        // A null bitmap, or one with zero width or height, yields false before any file is
        // created.
        if (isBitmapEmpty(bitmap)) {
            return false;
        }
        if (!StorageUtils.createOrExistsFile(file)) {
            return false;
        }
        System.out.println(bitmap.getWidth() + ", " + bitmap.getHeight());
        BufferedOutputStream bos = null;
        boolean ret = false;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100 asks for the best JPEG or WEBP output; PNG ignores the value since it is
            // lossless.
            ret = bitmap.compress(format, 100, bos);
            // Recycling happens only after compressing; if opening the stream throws, the bitmap
            // is left untouched.
            if (recycle && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(bos);
        }
        return ret;
    }

    private static boolean isBitmapEmpty(Bitmap bitmap) {
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }

}
