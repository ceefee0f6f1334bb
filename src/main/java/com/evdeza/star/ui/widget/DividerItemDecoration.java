/*
 * Draws solid dividers between RecyclerView items in one orientation, which is fixed when the
 * object is built. getItemOffsets reserves mItemSize pixels after each item, at the bottom for
 * vertical lists and on the right for horizontal ones. onDraw then paints a rectangle of that
 * thickness at the same spot, spanning the parent's padded height or width.
 */
package com.evdeza.star.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evladex.star.R;

/**
 * Description:  支持水平和垂直RecyclerView列表分割线
 */

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Fill paint whose anti-alias flag and color are set once in the constructor.
     */
    private Paint mPaint;
    private int mOrientation = LinearLayoutManager.VERTICAL;
    private int mItemSize = 1;

    /**
     * Any orientation other than vertical or horizontal throws; color is a resource id, resolved
     * through the context's resources.
     */
    public DividerItemDecoration(Context mContext, int orientation, int size,
                                 @ColorRes int color) {
        mOrientation = orientation;
        mItemSize = size;
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请传入正确的参数");
        }
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mContext.getResources().getColor(color));
        mPaint.setStyle(Paint.Style.FILL);
    }

    // 水平方向
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        // For example, a child whose right edge is 200 with a right margin of 4 and a size of 1
        // gets a bar from x 204 to 205, spanning the padded height.
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        int childSize = parent.getChildCount();

        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getRight() + layoutParams.rightMargin;
            int right = left + mItemSize;
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
    }

    // 垂直方向
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        // Each bar starts at the child's bottom edge plus its bottom margin and spans the padded
        // width.
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        int childSize = parent.getChildCount();

        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + layoutParams.bottomMargin;
            int bottom = top + mItemSize;
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // In a vertical list, an item whose tv_content view is GONE gets no bottom gap; items
        // without that view always get one.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            View view1 = view.findViewById(R.id.tv_content);
            if (view1 != null && view1.getVisibility() == View.GONE) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0, 0, mItemSize);
            }
        } else {
            outRect.set(0, 0, mItemSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }
}
