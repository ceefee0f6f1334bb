/*
 * Writes a Bitmap to a file as lossless PNG, creating missing parent directories and reporting
 * success as a boolean instead of throwing.
 */
package com.evdeza.xchat_framework.util.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class BitmapUtils {

    /**
     * 把图片以 PNG 存到 path(目录不存在时创建)，成功返回 true
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) return false;
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // mkdirs is unchecked. If it fails, the FileOutputStream constructor throws and the
            // method returns false.
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The quality argument is ignored for PNG. ok is false if compression fails, even
            // though the file was already created.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            return false;
        } finally {
            // Closed in finally so the file handle is released on every path, and close errors do
            // not change the result.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
