/*
 * Rotates adapter-supplied notice pages with a fade every 3 seconds. Only two item views are
 * created, whatever the adapter size. Each flip binds the next data position into the hidden view
 * and then shows it. setAdapter resets state and shows position 0 without starting the timer, so
 * start() must be called afterward to rotate. flipTask reposts itself until stop() or detachment
 * removes it.
 */
package com.evdeza.star.ui.widget.marqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

/**
 * 由 Adapter 提供每一页的滚动公告：两个页面轮流使用，每 3 秒把下一条绑定到不在显示的页面再切过去
 */
public class BetterMarqueeView extends ViewFlipper {

    private static final int INTERVAL = 3000;

    private Adapter adapter;
    /**
     * Always two holders when the adapter has at least one item; null otherwise. This is the flag
     * the flip code checks.
     */
    private ViewHolder[] holders;
    /**
     * Index of the adapter item currently bound to the displayed child.
     */
    private int position;

    private final Runnable flipTask = new Runnable() {
        @Override
        public void run() {
            showNextPage();
            // Reposting after each flip keeps a fixed 3 s cadence until removeCallbacks cancels
            // it.
            postDelayed(this, INTERVAL);
        }
    };

    public BetterMarqueeView(Context context) {
        this(context, null);
    }

    public BetterMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
    }

    /**
     * The raw Adapter type is used here and in showNextPage, hence the unchecked suppression.
     */
    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        // Stops any running rotation and clears old pages before the new adapter's views are
        // added.
        stop();
        removeAllViews();
        this.adapter = adapter;
        this.position = 0;
        this.holders = null;
        if (adapter == null || adapter.getSize() <= 0) {
            return;
        }
        // Both views are created up front even for a single item; start() then declines to rotate.
        holders = new ViewHolder[]{adapter.onCreateView(this), adapter.onCreateView(this)};
        for (ViewHolder holder : holders) {
            addView(holder.itemView);
        }
        // Only the first page is bound now; the second is bound just before it is shown.
        adapter.onBindViewHolder(holders[0], 0);
        setDisplayedChild(0);
    }

    /**
     * 开始轮播；少于两页时只显示第一页
     */
    public void start() {
        stop();
        // Rotation needs more than one item, so a one-item adapter stays on its first page.
        if (adapter != null && holders != null && adapter.getSize() > 1) {
            postDelayed(flipTask, INTERVAL);
        }
    }

    public void stop() {
        removeCallbacks(flipTask);
    }

    /**
     * Advances the data position and the child index separately. For example, with 3 items, the
     * positions go 0→1→2→0 while the displayed child alternates 0→1→0→1.
     */
    @SuppressWarnings("unchecked")
    private void showNextPage() {
        if (adapter == null || holders == null || adapter.getSize() <= 1) {
            return;
        }
        position = (position + 1) % adapter.getSize();
        // With two holders this always picks the child that is not on screen, so rebinding never
        // changes visible content.
        int next = (getDisplayedChild() + 1) % holders.length;
        adapter.onBindViewHolder(holders[next], position);
        setDisplayedChild(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    /**
     * onCreateView is called twice per setAdapter; onBindViewHolder receives a position in
     * 0..getSize()-1.
     */
    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getSize();

        public abstract VH onCreateView(android.view.ViewGroup parent);
    }

    /**
     * Wraps the view that gets added to the flipper; itemView must not already have a parent.
     */
    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
