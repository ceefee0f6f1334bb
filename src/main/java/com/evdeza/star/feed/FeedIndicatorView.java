/*
 * Draws one small round dot per page in a horizontal row and paints the current page's dot in the
 * selected colour. setPageCount rebuilds the dots and selects page 0. setCurrentPage is then
 * called by page-change listeners, and it ignores out-of-range pages. The hasTextDescript flag is
 * only stored and reported back; it does not change the drawing.
 */
package com.evdeza.star.feed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Feed 图片页的指示点：一页一个点，当前页为白色，其余半透明。
 * 有文字描述时文字算第 0 页（DragFeedLayout 拉出描述时选中它）。
 */
public class FeedIndicatorView extends LinearLayout {
    private static final int COLOR_SELECTED = 0xFFFFFFFF;
    private static final int COLOR_NORMAL = 0x66FFFFFF;

    /**
     * Upper bound for setCurrentPage; it equals the number of dot views.
     */
    private int pageCount;
    private int currentPage;
    private boolean hasTextDescript;

    public FeedIndicatorView(Context context) {
        this(context, null);
    }

    public FeedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * @param count           页数（有文字描述时已包含文字页）
     * @param hasTextDescript 是否有文字页（第 0 页，初始显示的就是它）
     */
    public void setPageCount(int count, boolean hasTextDescript) {
        this.pageCount = count;
        this.hasTextDescript = hasTextDescript;
        removeAllViews();
        // 6dp dots with 3dp on each side, so the centres are 12dp apart.
        int size = dp(6);
        int margin = dp(3);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = margin;
            params.rightMargin = margin;
            addView(dot, params);
        }
        // 只有一页时不显示
        setVisibility(count > 1 ? VISIBLE : GONE);
        // With zero pages this call is out of range and paints nothing.
        setCurrentPage(0);
    }

    public void setCurrentPage(int page) {
        // An invalid page leaves both currentPage and the colours as they were.
        if (page < 0 || page >= pageCount) {
            return;
        }
        currentPage = page;
        for (int i = 0; i < getChildCount(); i++) {
            // Each dot gets a fresh oval drawable on every call, so no drawable is shared between
            // dots.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == page ? COLOR_SELECTED : COLOR_NORMAL);
            getChildAt(i).setBackground(drawable);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean hasTextDescript() {
        return hasTextDescript;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel, for example 3dp at density 1.5 gives 4.5 + 0.5 = 5px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
