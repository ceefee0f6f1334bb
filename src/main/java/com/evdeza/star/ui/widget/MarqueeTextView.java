/*
 * Scrolls long text upward in a loop by shifting its top padding. setTextInfo stores the content
 * twice with a blank gap and shows a single copy. The scrollTextView runnable, posted to mHandler
 * every 50 ms, moves the text 2 pixels per tick and jumps back half the text height once that much
 * has scrolled, so the second copy takes the first one's place. The loop runs only for text longer
 * than three lines after layout, and stops on detach, on hiding or when the text gets short.
 */
package com.evdeza.star.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.netease.nim.uikit.common.util.SpannableBuilder;
import com.orhanobut.logger.Logger;

public class MarqueeTextView extends AppCompatTextView {

    private Paint mPaint = new Paint();
    /**
     * Pixel height of all laid-out lines, refreshed on each layout; it is 0 until the first
     * layout.
     */
    private int textViewHeight;
    /**
     * Current top padding, zero or negative; a negative value pulls the text up.
     */
    private int paddingTop = 0;
    private static final int REFRESH_SPACE = 2;
    /**
     * Bound to the looper of the thread that builds the view, so every tick runs on that thread.
     */
    private Handler mHandler = new Handler();
    private CharSequence mText;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setTextSize(20);
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        mPaint.setTypeface(Typeface.DEFAULT);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mHandler != null) {
            // One scroll loop at a time: a tick already queued is replaced, not joined.
            mHandler.removeCallbacks(scrollTextView);
            mHandler.post(scrollTextView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Reset so that reattaching starts again from the first line.
        paddingTop = 0;
        if (mHandler != null) {
            mHandler.removeCallbacks(scrollTextView);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // getLineTop(lineCount) is the bottom of the last line, which is the full text height.
        textViewHeight = getLayout().getLineTop(getLineCount());
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            if (mHandler != null) {
                mHandler.removeCallbacks(scrollTextView);
                mHandler.post(scrollTextView);
            }
        } else if (visibility == View.GONE || visibility == View.INVISIBLE) {
            if (mHandler != null) {
                mHandler.removeCallbacks(scrollTextView);
            }
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Reapplies the scroll offset on every setText, including each tick's redraw of mText.
        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
    }

    public void setTextInfo(String content) {
        SpannableBuilder builder = new SpannableBuilder(this);
        builder.append(content);
        builder.append("\n\n");
        builder.append(content);
        mText = builder.build();
        // A single copy is shown first, and the first tick replaces it with the doubled mText.
        setText(content);
        // A loop that stopped on earlier, shorter text starts again for this text, one tick
        // later, once the text is laid out.
        if (mHandler != null && isAttachedToWindow()) {
            mHandler.removeCallbacks(scrollTextView);
            mHandler.postDelayed(scrollTextView, 50);
        }
    }

    private Runnable scrollTextView = new Runnable() {
        @Override
        public void run() {
            if (getLineCount() > 3 && textViewHeight > 0) {
                // Example: with textViewHeight 400, the padding goes 0, -2, and so on down to
                // -200, then the next tick adds 200 and it is back at 0. At 2 pixels per 50 ms,
                // one lap takes 100 ticks, about 5 seconds.
                if (-paddingTop >= textViewHeight / 2) {
                    paddingTop += textViewHeight / 2;
                } else {
                    paddingTop -= REFRESH_SPACE;
                }
                Logger.t("MarqueeTextView").v("paddingTop : " + paddingTop + " textViewHeight :" + textViewHeight);
                setText(mText, BufferType.NORMAL);
                mHandler.postDelayed(this, 50);
            } else {
                // With three lines or fewer, or no layout yet, the padding resets and the runnable
                // is not posted again, which ends the loop.
                paddingTop = 0;
            }
        }
    };
}
