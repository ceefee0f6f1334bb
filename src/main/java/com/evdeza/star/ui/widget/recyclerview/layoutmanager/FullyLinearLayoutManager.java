/*
 * A vertical-scroll-disabled linear layout manager with auto-measure on, so the RecyclerView sizes
 * itself to all of its items when nested in another scrolling container.
 */
package com.evdeza.star.ui.widget.recyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 嵌套在滚动容器中时按全部内容测量高度，自身不滚动
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        // Auto-measure lets a wrap_content RecyclerView measure all of its children instead of a
        // single screen's worth.
        setAutoMeasureEnabled(true);
    }

    /**
     * Turning off vertical scrolling hands vertical drags to the outer scrolling container.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
