/*
 * Decodes every path up front through OneFaceDrawable.decode, then on each draw fits each bitmap
 * into its own equal-width column of the current bounds, in list order. The intrinsic size is the
 * width and height given at construction, while drawing follows the bounds.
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
 * Result frame with several images side by side (for example several dice): the width is split
 * into equal cells, one per path in order, and each image is fitted into its cell.
 */
public class FlowFaceDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private final int width;
    private final int height;

    public FlowFaceDrawable(Context context, List<String> paths, int width, int height) {
        this.width = width;
        this.height = height;
        int count = paths == null ? 0 : paths.size();
        if (count > 0) {
            for (String path : paths) {
                // Each image is sampled for one cell, width / count; e.g. width 300 with three
                // paths decodes for 100 by height. Undecodable paths still add a null, so list
                // positions stay aligned with cells.
                bitmaps.add(OneFaceDrawable.decode(path, width / count, height));
            }
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int count = bitmaps.size();
        if (count == 0) {
            return;
        }
        Rect bounds = getBounds();
        // Integer division; e.g. bounds 301 wide with 3 images gives cells of 100, leaving 1 pixel
        // unused at the right.
        int cellWidth = bounds.width() / count;
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = bitmaps.get(i);
            // A null bitmap leaves its cell empty but keeps the following images in their
            // positions.
            if (bitmap == null) {
                continue;
            }
            canvas.drawBitmap(bitmap, null,
                    OneFaceDrawable.fitCenter(bitmap, bounds.left + i * cellWidth, bounds.top, cellWidth, bounds.height()), mPaint);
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

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
