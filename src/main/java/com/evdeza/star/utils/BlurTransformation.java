/*
 * A Glide bitmap transformation that blurs by first drawing the source into a bitmap 1/sampling
 * its size, then running a horizontal and a vertical box blur of the given radius in place. The
 * result is returned at the reduced size. equals, hashCode and the disk cache key are built from
 * radius and sampling, so Glide keeps separate cache entries for different settings.
 */
package com.evdeza.star.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 高斯模糊：先按 sampling 缩小，再做 radius 半径的模糊（两遍盒式模糊近似高斯）
 */
public class BlurTransformation extends BitmapTransformation {

    /**
     * Fixed identifier mixed into hashCode and the disk cache key to tell this transformation's
     * entries apart.
     */
    private static final String ID = "com.evdeza.star.utils.BlurTransformation.1";

    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        // Both values are clamped to at least 1. This prevents a zero-size window, and a sampling
        // of 0 would otherwise divide by zero in transform.
        this.radius = Math.max(1, radius);
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // For example, a 400x300 source with sampling 4 gives a 100x75 target. Dimensions never
        // fall below 1 px.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas makes the full-size drawBitmap land inside the smaller target, and
        // the filter flag smooths the downscale.
        canvas.scale(1f / sampling, 1f / sampling);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);
        // Blurring the smaller bitmap cuts the work, and at full size the effective blur is about
        // radius × sampling source pixels.
        return blur(bitmap, radius);
    }

    /**
     * 横竖各做一遍盒式模糊，结果写回同一张图
     */
    static Bitmap blur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Two buffers are needed because each pass reads from one array and writes to the other:
        // horizontal goes from pixels to temp, vertical from temp back to pixels.
        int[] temp = new int[w * h];
        boxBlur(pixels, temp, w, h, radius, true);
        boxBlur(temp, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Replaces each pixel with the average of up to 2r+1 neighbours along a row (horizontal) or
     * column (vertical). Each output is recomputed from scratch, so the cost grows with r.
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges and count tracks the real number of samples.
                // For example, with r 2 at i 0, it averages samples 0..2, which is 3 pixels.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? src[line * w + k] : src[k * w + line];
                    // The unsigned shift keeps the alpha byte from carrying sign bits; the
                    // channels are masked to 0..255 before summing.
                    a += (p >>> 24) & 0xff;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                // Integer division truncates each channel average, then the four bytes are
                // repacked as ARGB.
                dst[idx] = ((a / count) << 24) | ((red / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equality ignores everything but radius and sampling, which matches what the cache key
        // encodes.
        return o instanceof BlurTransformation
                && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        // Consistent with equals because it uses only radius and sampling alongside the fixed ID.
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key is ID followed by radius then sampling as decimal text, encoded as UTF-8.
        messageDigest.update((ID + radius + sampling).getBytes(Charset.forName("UTF-8")));
    }
}
