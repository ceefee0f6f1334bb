// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served): a layout around one scrolling
// child. Pulling down while the child is at its top asks for a refresh, pulling up while it is at its end asks for
// more; each stays in progress (no second call) until finishRefresh / finishLoadMore. No header or footer is drawn.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int pullDistance;
    private OnRefreshLoadMoreListener listener;
    private boolean refreshing;
    private boolean loading;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = Math.max(ViewConfiguration.get(context).getScaledTouchSlop() * 4,
                (int) (60 * context.getResources().getDisplayMetrics().density));
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        handler.postDelayed(() -> refreshing = false, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pulled(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached when no child took the touch (an empty list) or after a pull was taken over.
        pulled(event);
        return true;
    }

    /** Starts a refresh or a load-more once the finger has moved far enough at the content's top or end. */
    private boolean pulled(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || listener == null || refreshing || loading) {
            return false;
        }
        float dy = ev.getY() - downY;
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (dy > pullDistance && (content == null || !content.canScrollVertically(-1))) {
            refreshing = true;
            listener.onRefresh(this);
            return true;
        }
        if (dy < -pullDistance && (content == null || !content.canScrollVertically(1))) {
            loading = true;
            listener.onLoadMore(this);
            return true;
        }
        return false;
    }
}
