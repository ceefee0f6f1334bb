/*
 * Sets item offsets so a linear list or grid gets even spacing between columns and rows. The
 * column is derived from position % spanCount, which treats every item as one span wide. With
 * includeEdge, outer margins equal the inner gaps and each item gets a bottom gap plus a top gap
 * on the first row. Without it, spacing appears only between items.
 */
package com.evdeza.star.ui.widget.recyclerview.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * 列表/网格间距：hSpace 为列间距，vSpace 为行间距；includeEdge 时四周也留间距。
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int hSpace;
    private final int vSpace;
    private final boolean includeEdge;

    /**
     * 只在条目之间留间距（四周不留）
     */
    public SpacingDecoration(int hSpace, int vSpace) {
        this(hSpace, vSpace, false);
    }

    public SpacingDecoration(int hSpace, int vSpace, boolean includeEdge) {
        this.hSpace = hSpace;
        this.vSpace = vSpace;
        this.includeEdge = includeEdge;
    }

    /**
     * Offsets are split so each column's left plus right stays proportional, keeping column widths
     * equal. Plain LinearLayoutManager counts as one span.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views that are being removed or not yet bound have no adapter position and get no
        // offsets.
        if (position < 0) {
            return;
        }
        int spanCount = 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        int column = position % spanCount;
        if (includeEdge) {
            // Example with spanCount 3 and hSpace 30: columns get left/right of 30/10, 20/20 and
            // 10/30, so every gap and both edges measure 30.
            outRect.left = hSpace - column * hSpace / spanCount;
            outRect.right = (column + 1) * hSpace / spanCount;
            // Only the first row gets a top gap; every item gets a bottom gap, which forms the
            // gaps between rows and the bottom edge.
            if (position < spanCount) {
                outRect.top = vSpace;
            }
            outRect.bottom = vSpace;
        } else {
            // Example with spanCount 3 and hSpace 30: columns get left/right of 0/20, 10/10 and
            // 20/0, so the inner gaps are 30 and the edges are 0.
            outRect.left = column * hSpace / spanCount;
            outRect.right = hSpace - (column + 1) * hSpace / spanCount;
            // Rows after the first get a top gap, so there is no space above the first row or
            // below the last.
            if (position >= spanCount) {
                outRect.top = vSpace;
            }
        }
    }
}
