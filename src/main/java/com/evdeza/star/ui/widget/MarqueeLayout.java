/*
 * A horizontal scroll view holding one notice TextView, which startMarquee slides across the
 * screen at constant speed. Each start cancels the previous AnimatorSet, measures the text and
 * builds one linear translation. The text moves from the right screen edge until it is fully past
 * the left edge, and when that ends the optional listener is told. Detaching from the window
 * cancels the animation.
 */
package com.evdeza.star.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.evdeza.star.libcommon.utils.ScreenUtils;
import com.evdeza.xchat_framework.util.util.log.LogUtil;
import com.evladex.star.R;

/**
 * 跑马灯 layout
 */

public class MarqueeLayout extends HorizontalScrollView {

    private Context mContext;
    private TextView mGlobalNoticeContent;
    private AnimatorSet animatorSet;
    private OnAnimatorListener mOnAnimatorListener;
    /**
     * Read once at construction, so the start and end points do not follow later changes to the
     * screen size.
     */
    private int mScreenWidth;


    public MarqueeLayout(@NonNull Context context) {
        this(context, null);
    }

    public MarqueeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inflate(context, R.layout.global_broadcast_notice_layout, this);
        setHorizontalScrollBarEnabled(false);
        mGlobalNoticeContent = (TextView) findViewById(R.id.tv_global_notice_content);
        mScreenWidth = ScreenUtils.getScreenWidth(context);
    }


    @Override
    protected void onDetachedFromWindow() {
        reserverAnimation();
        super.onDetachedFromWindow();
    }

    /**
     * Cancelling a running AnimatorSet also fires onAnimationEnd, so a restart or a detach reaches
     * the listener too. The field is cleared either way, so a finished set is never reused.
     */
    public void reserverAnimation(){
        LogUtil.info(this,"[nova] reserverAnimation");
        if(animatorSet != null){
            if(animatorSet.isRunning()){
                animatorSet.cancel();
            }
            animatorSet = null;
        }
    }

    public void setOnAnimatorListener(OnAnimatorListener onAnimatorListener) {
        mOnAnimatorListener = onAnimatorListener;
    }

    public void setText(CharSequence text) {
        mGlobalNoticeContent.setText(text);
    }

    public void startMarquee() {
        LogUtil.info(this,"[nova] startMarquee");
        reserverAnimation();
        if (mGlobalNoticeContent != null) {
            TextPaint paint = mGlobalNoticeContent.getPaint();
            // Width of the text on one line, measured with the TextView's own paint. It drives
            // both the distance and the duration.
            float contentWidth = paint.measureText(mGlobalNoticeContent.getText().toString());
            LogUtil.info(this,"[nova] 内容字体长度="+contentWidth);
            animatorSet = new AnimatorSet();
            // Example: a 1080-pixel screen and text 500 pixels wide move from 1080 to -1580. The
            // text starts just off the right edge and ends fully off the left.
            ObjectAnimator translation = ObjectAnimator.ofFloat(mGlobalNoticeContent, "translationX", mScreenWidth, -mScreenWidth - contentWidth);
            // The cast truncates before multiplying: 500 pixels gives (long) 50.0 * 100 = 5000 ms,
            // and 505 pixels also gives 5000 ms, so durations step by 100 ms.
            translation.setDuration((long) (0.1 * contentWidth) * 100);
            translation.setInterpolator(new LinearInterpolator());
            animatorSet.playSequentially(translation);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mOnAnimatorListener != null) {
                        mOnAnimatorListener.onAnimationEnd(animation);
                    }
                }
            });
            animatorSet.start();
        }
    }

    public interface OnAnimatorListener {
        void onAnimationEnd(Animator animator);
    }
}
