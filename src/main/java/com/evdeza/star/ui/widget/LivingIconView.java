/*
 * Draws a row of bottom-aligned rounded bars whose heights rise and fall in a wave. A
 * CalculateRunnable on the shared thread pool runs each tick: it rewrites every Block's height
 * from a sine curve, posts a redraw and then sleeps speed milliseconds. onDraw only reads those
 * heights. The task exists only while both isPlaying and isAttached hold: start() and
 * onAttachedToWindow() each queue it when the other flag is already set, and stop() and
 * onDetachedFromWindow() remove it.
 */
package com.evdeza.star.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.evdeza.star.ui.widget.marqueeview.Utils;
import com.evdeza.xchat_core.threadpool.ThreadPoolFactory;
import com.evdeza.xchat_core.threadpool.manager.ThreadTaskObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态播放直播icon View
 */
public class LivingIconView extends View {

    /**
     * During onDraw, baseX moves left to right across the bars. baseY is the content bottom set in
     * onLayout; it is both the bars' baseline and the scale of their heights.
     */
    private float baseX, baseY;

    private Paint paint = new Paint();

    private List<Block> blockList = new ArrayList<>();

    private int blockNum = 3;

    private Context mContext;

    /**
     * Zero means the width is derived in onLayout. Once it is positive it is kept, so later size
     * changes do not recompute it.
     */
    private int blockWidth = 0;

    private int blockPadding = 0;

    private int color = Color.WHITE;

    /**
     * Milliseconds slept between ticks. It is volatile because the worker reads it each loop, so
     * setSpeed takes effect at the next sleep.
     */
    private volatile long speed = 30;

    private volatile boolean isPlaying = false; // 是否正在播放

    private volatile boolean isAttached = false; // 宿主节点是否attched到屏幕上

    /**
     * Non-null while a task is queued. start() and onAttachedToWindow() both check it, so one view
     * queues at most one task at a time.
     */
    private CalculateRunnable calculateRunnable = null;

    /**
     * One bar's current height in pixels, written by the worker thread and read by onDraw.
     */
    private class Block {
        private float height;

        public Block(float height) {
            this.height = height;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }
    }

    public LivingIconView(Context context) {
        super(context);
        init(context);
    }

    public LivingIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LivingIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public LivingIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        paint.setAntiAlias(true);
        paint.setColor(color);
        for (int i = 0; i < blockNum; i++) {
            blockList.add(new Block(0));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        if (isPlaying) {
            if (calculateRunnable == null) {
                calculateRunnable = new CalculateRunnable(this);
                ThreadPoolFactory.getThreadPoolManager().addTask(calculateRunnable);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
        if (calculateRunnable != null) {
            ThreadPoolFactory.getThreadPoolManager().removeTask(calculateRunnable);
            calculateRunnable = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: with paddingLeft 0, blockWidth 29 and blockPadding 6, the three bars' left
        // edges fall at 0, 35 and 70.
        baseX = 0 + getPaddingLeft();
        for (int i = 0; i < blockList.size(); i++) {
            RectF rectF = new RectF();
            rectF.left = baseX;
            rectF.top = baseY - blockList.get(i).getHeight();
            rectF.right = baseX + blockWidth;
            rectF.bottom = baseY;
            canvas.drawRoundRect(rectF, Utils.dip2px(mContext, 2), Utils.dip2px(mContext, 2), paint);
            baseX += blockWidth + blockPadding;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        baseY = getHeight() - getPaddingBottom();
        blockPadding = Utils.dip2px(mContext, 2);
        if (blockWidth <= 0) {
            // Example: width 100, no padding, blockPadding 6 and three bars give (100 - 12) / 3 =
            // 29 pixels per bar, rounded down by integer division.
            blockWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - blockPadding * (blockNum - 1)) / blockNum;
        }
    }

    public void setBlockNum(int blockNum) {
        this.blockNum = blockNum;
        // Rebuilds the list as fresh zero-height bars, then requests a layout so the spacing is
        // recalculated.
        if (!blockList.isEmpty()) {
            blockList.clear();
        }
        for (int i = 0; i < blockNum; i++) {
            blockList.add(new Block(0));
        }
        requestLayout();
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(this.color);
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public void start() {
        if (!isPlaying) {
            // While detached, only the flag is set, and onAttachedToWindow queues the task later.
            if (isAttached) {
                if (calculateRunnable == null) {
                    calculateRunnable = new CalculateRunnable(this);
                    ThreadPoolFactory.getThreadPoolManager().addTask(calculateRunnable);
                }
            }
            isPlaying = true;
        }
    }

    public void stop() {
        isPlaying = false;
        if (calculateRunnable != null) {
            ThreadPoolFactory.getThreadPoolManager().removeTask(calculateRunnable);
            calculateRunnable = null;
        }
        postInvalidate();
    }

    /**
     * Holds the view weakly so a queued task does not keep a discarded view alive. It re-reads the
     * reference on each loop and returns once the reference is cleared.
     */
    private static class CalculateRunnable extends ThreadTaskObject {
        WeakReference<LivingIconView> weakReference;

        public CalculateRunnable(LivingIconView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public void run() {
            LivingIconView view = weakReference.get();
            if (view == null) {
                return;
            }
            float base = 0;
            try {
                while (view.isAttached && view.isPlaying) {
                    view = weakReference.get();
                    if (view == null) {
                        return;
                    }
                    for (int i = 0; i < view.blockList.size(); i++) {
                        // |sin| lies in 0..1, so each bar is 0.2 to 1.2 times (0.8 * baseY -
                        // paddingTop); with baseY 100 and no top padding that is 16 to 96 pixels.
                        // Adding i shifts each bar's phase by one radian, so neighbouring bars
                        // move out of step.
                        float value = (float) Math.abs(Math.sin(base + i));
                        view.blockList.get(i).setHeight((0.8f * view.baseY - view.getPaddingTop()) * (value + 0.2f));
                    }
                    base += 0.1f;
                    // Keeps base bounded by restarting the phase at 0 once it passes 100.
                    if (base > 100) {
                        base = 0;
                    }
                    // Uses postInvalidate because this runs off the UI thread. The loop exits when
                    // either flag clears, and an interrupt during the sleep ends it quietly.
                    view.postInvalidate();
                    Thread.sleep(view.speed);
                }
            } catch (InterruptedException e) {

            }
        }
    }

}
