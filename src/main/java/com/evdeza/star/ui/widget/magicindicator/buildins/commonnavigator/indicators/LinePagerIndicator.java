/*
 * Draws one rounded bar along the bottom whose ends move between the current title's edges and the
 * next title's edges by the scroll offset. Title views arrive through onPositionDataProvide, and
 * position and offset through the page callbacks. Each update invalidates so onDraw recomputes the
 * bar, with edges choosing each title's span according to mode.
 */
package com.evdeza.star.ui.widget.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.evdeza.star.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.List;

/**
 * 直线下标，随翻页在两个标题之间移动
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    /**
     * 与标题同宽
     */
    public static final int MODE_MATCH_EDGE = 0;
    /**
     * 与标题内容同宽（此实现按标题宽度）
     */
    public static final int MODE_WRAP_CONTENT = 1;
    /**
     * 固定宽度 lineWidth，居中于标题
     */
    public static final int MODE_EXACTLY = 2;

    /**
     * The default Paint color is opaque black, used until setColors supplies a list.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private int mode = MODE_MATCH_EDGE;
    /**
     * Defaults are 3 dp height and 10 dp width in pixels; lineWidth is only read in MODE_EXACTLY.
     */
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    /**
     * Lifts the bar this many pixels above the bottom edge.
     */
    private float yOffset;
    /**
     * Indexed by page position, cycling when there are more pages than colors.
     */
    private List<Integer> colors;
    /**
     * Their left and right are relative to the title row, which shares this view's origin inside
     * CommonNavigator.
     */
    private List<View> titleViews;
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    private float[] edges(View view) {
        float left = view.getLeft();
        float right = view.getRight();
        // E.g. a title from 100 to 200 with lineWidth 30 centers at 150 and spans 135 to 165; the
        // other two modes both use the full title bounds.
        if (mode == MODE_EXACTLY) {
            float center = (left + right) / 2;
            return new float[]{center - lineWidth / 2, center + lineWidth / 2};
        }
        return new float[]{left, right};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before title views arrive or when position points past them.
        if (titleViews == null || titleViews.isEmpty() || position >= titleViews.size()) {
            return;
        }
        float[] current = edges(titleViews.get(position));
        // On the last title next equals current, so the bar does not move.
        float[] next = position + 1 < titleViews.size() ? edges(titleViews.get(position + 1)) : current;
        // E.g. current 0 to 100, next 100 to 180 and offset 0.5 give left 50 and right 140.
        float left = current[0] + (next[0] - current[0]) * positionOffset;
        float right = current[1] + (next[1] - current[1]) * positionOffset;
        // The bar's bottom sits yOffset above the view's bottom, and the bar is lineHeight tall.
        lineRect.set(left, getHeight() - lineHeight - yOffset, right, getHeight() - yOffset);
        if (colors != null && !colors.isEmpty()) {
            // The color follows position only, so it switches at a page change instead of
            // blending; e.g. with two colors, position 3 uses the second.
            paint.setColor(colors.get(position % colors.size()));
        }
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        // A selected page has no offset, so the bar snaps onto that title.
        this.positionOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        this.titleViews = titleViews;
        invalidate();
    }
}
