/*
 * Decodes every path once at construction through OneFaceDrawable.decode, sampled against the full
 * width and height, and on each draw fits every bitmap into the whole current bounds in list
 * order. The intrinsic size reports the constructor's width and height, independent of the bounds.
 */
package com.evdeza.star.ui.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Result frame whose images are layered: every path is fitted into the full bounds and drawn in
 * order, so later images cover earlier ones.
 */
public class OverlayFaceDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private final int width;
    private final int height;

    public OverlayFaceDrawable(Context context, List<String> paths, int width, int height) {
        this.width = width;
        this.height = height;
        // A null path list leaves the drawable empty, so draw paints nothing.
        if (paths != null) {
            for (String path : paths) {
                // Undecodable paths add null entries, which draw skips.
                bitmaps.add(OneFaceDrawable.decode(path, width, height));
            }
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null,
                        OneFaceDrawable.fitCenter(bitmap, bounds.left, bounds.top, bounds.width(), bounds.height()), mPaint);
            }
        }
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

    /**
     * Reported as translucent since each layer covers only its fitted rect and the alpha can be
     * lowered through setAlpha.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
