/*
 * Makes a RecyclerView move one item at a time, like a pager, and reports page events to a
 * PageChangeListener. A PagerSnapHelper snaps scrolling to whole items once the manager is
 * attached. scrollVerticallyBy records each delta in drift, which ChildAttachListener and
 * onScrollStateChanged read to tell the direction and to skip one-pixel drifts. With no listener
 * set, events are dropped.
 */
package com.evdeza.views.tiktok;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.orhanobut.logger.Logger;

public class ViewPagerLayoutManager extends LinearLayoutManager {
    private PagerSnapHelper snapHelper;
    /**
     * Created with this manager so it can read drift and pageListener; it is registered on the
     * RecyclerView at attach time.
     */
    private RecyclerView.OnChildAttachStateChangeListener attachListener = new ChildAttachListener(this);
    /**
     * Only vertical scrolls update it; horizontal scrolling leaves the last vertical value in
     * place.
     */
    int drift;//位移，用来判断移动方向

    PageChangeListener pageListener;

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
        initSnapHelper();
    }

    public ViewPagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        initSnapHelper();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The snap helper and child listener are hooked up here because the RecyclerView is not
        // known in the constructor.
        snapHelper.attachToRecyclerView(view);
        mRecyclerView = view;
        mRecyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (pageListener != null) {
            pageListener.onLayoutComplete();
        }
    }

    private RecyclerView mRecyclerView;

    /**
     * RecyclerView 滑动状态改变时调用该方法
     *
     * @param state state
     */
    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                View viewDragging = snapHelper.findSnapView(this);
                if (viewDragging != null) {
                    int positionIdle = getPosition(viewDragging);

                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                View viewSettling = snapHelper.findSnapView(this);
                if (viewSettling != null) {
                    int positionIdle = getPosition(viewSettling);
                }
                break;
            case RecyclerView.SCROLL_STATE_IDLE:
                View viewIdle = snapHelper.findSnapView(this);
                if (viewIdle != null) {
                    int position = getPosition(viewIdle);
                    // Selection is reported once scrolling stops, only when a snapped view exists
                    // and exactly one child remains. With an adapter of 5 items, landing on
                    // position 4 passes isBottom true.
                    if (pageListener != null && getChildCount() == 1) {
                        Logger.e("onScrollStateChanged mDrift is " + drift);
                        if (isDrifting()) {
                            break;
                        }
                        pageListener.onPageSelected(position, position == getItemCount() - 1);
                    }
                }
                break;
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    private void initSnapHelper() {
        snapHelper = new PagerSnapHelper();
    }

    public boolean isDrifting() {
        // A last delta of exactly one pixel in either direction counts as drifting, which
        // suppresses both selection and release callbacks.
        return drift == 1 || drift == -1;
    }

    public void setPageListener(PageChangeListener listener) {
        pageListener = listener;
    }
}
