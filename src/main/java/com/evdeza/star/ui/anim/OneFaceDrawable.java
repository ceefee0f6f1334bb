package com.evdeza.star.ui.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * One frame of a face animation: the image at a local path, scaled to fit width x height and
 * centred. A path that cannot be decoded draws nothing.
 */
public class OneFaceDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Bitmap bitmap;
    private final int width;
    private final int height;

    public OneFaceDrawable(Context context, String path, int width, int height) {
        this.width = width;
        this.height = height;
        this.bitmap = decode(path, width, height);
        setBounds(0, 0, width, height);
    }

    /**
     * Decodes the file sampled down close to the target size, so large face images do not fill
     * memory. Returns null when the file is missing or not an image.
     */
    static Bitmap decode(String path, int reqWidth, int reqHeight) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (reqWidth > 0 && reqHeight > 0
                && options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The largest rect with the bitmap's aspect ratio that fits in the cell, centred in it.
     */
    static Rect fitCenter(Bitmap bitmap, int left, int top, int cellWidth, int cellHeight) {
        float scale = Math.min(cellWidth / (float) bitmap.getWidth(), cellHeight / (float) bitmap.getHeight());
        int w = Math.round(bitmap.getWidth() * scale);
        int h = Math.round(bitmap.getHeight() * scale);
        int l = left + (cellWidth - w) / 2;
        int t = top + (cellHeight - h) / 2;
        return new Rect(l, t, l + w, t + h);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        Rect bounds = getBounds();
        canvas.drawBitmap(bitmap, null, fitCenter(bitmap, bounds.left, bounds.top, bounds.width(), bounds.height()), mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
