/*
 * Draws one filled circle with a radial gradient, used as a single frame of the speaking pulse.
 * The circle is centered in a box of the given width and height, its radius is half the diameter
 * passed in, and its RGB comes from the given color. The gradient and shader are built on the
 * first draw and reused afterwards, since size and color do not change after construction.
 * setAlpha and setColorFilter act on the shared Paint.
 */
package com.evdeza.star.ui.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evdeza.star.ui.widget.marqueeview.Utils;

public class WavingDrawable extends Drawable {

        /**
         * Created lazily in draw and cached, so it stays null until the first draw.
         */
        private RadialGradient mRadialGradient;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int maxWidth;
        private int maxHeight;
        private int color;
        private final Context context;
        private int startRadius;
        private int strokeWidth ;
        private int transparent;
        private float ratio;

    public WavingDrawable(Context context, int width, int height,int color,int radius,int transparent,float ratio) {
            this.strokeWidth = Utils.dip2px(context,2.4f);
            mPaint.setStrokeWidth(strokeWidth);
            this.maxWidth = width;
            this.maxHeight = height;
            this.color = color;
            this.context = context;
            // Callers pass a diameter, so it is halved here, and an odd value rounds down: 127
            // gives 63.
            this.startRadius = radius/2;
            this.transparent = transparent;
            this.ratio = ratio;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // The gradient center and radius depend only on fields fixed in the constructor, so
            // building it once serves every later draw.
            if(mRadialGradient==null){
                int centerX = maxWidth/2;
                int centerY = maxHeight/2;
                strokeWidth = Utils.dip2px(context,1.8f);
                // Only the RGB channels of the given color are kept. The alpha byte is masked off
                // and replaced by 200 at the center and 255 at the edge; for 0xFF3366CC this
                // yields red 0x33, green 0x66 and blue 0xCC.
                int midColor = Color.argb(200,((color&0x00FF0000)>>16),((color&0x0000FF00)>>8),(color&0x000000ff));
                int endColor = Color.argb(255,((color&0x00FF0000)>>16),((color&0x0000FF00)>>8),(color&0x000000ff));

                mPaint.setStyle(Paint.Style.FILL);
                // CLAMP extends the edge color beyond startRadius, though the circle itself ends
                // at that radius.
                mRadialGradient = new RadialGradient(centerX, centerY, startRadius, midColor, endColor, Shader.TileMode.CLAMP);

                mPaint.setShader(mRadialGradient);
            }
            // Coordinates are measured from the canvas origin using the stored size, not from
            // getBounds.
            canvas.drawCircle(maxWidth/2, maxHeight/2, startRadius, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            // Paint alpha scales the shader colors, which is how the fade in AnimFactory lowers
            // the circle's opacity.
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Always reported as TRANSPARENT, whatever the color or alpha.
            return PixelFormat.TRANSPARENT;
        }

        @Override
        public int getIntrinsicHeight() {
            return maxHeight;
        }

        @Override
        public int getIntrinsicWidth() {
            return maxWidth;
        }


    @Override
    public int getMinimumHeight() {
        // The minimum size is fixed at 55 dp converted to pixels, independent of the size given to
        // the constructor.
        return Utils.dip2px(context,55);
    }

    @Override
    public int getMinimumWidth() {
        return Utils.dip2px(context,55);
    }


}
