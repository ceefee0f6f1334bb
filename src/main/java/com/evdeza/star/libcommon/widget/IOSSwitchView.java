/*
 * Draws a rounded track, a white inner layer and a thumb from three progress values, each driven
 * by its own 200 ms animator that stores the value and invalidates. Touches go first to a
 * GestureDetector whose listener shares the package-private state. Up or cancel events it does not
 * consume settle checked from thumbOnRight and animate the inner and press values back. setOn
 * jumps straight to a state without notifying, while user changes reach the two listener types
 * under different conditions.
 */
package com.evdeza.star.libcommon.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * iOS 风格的开关：点击切换，也可拖动滑块越过中线切换。
 * 手势由 SwitchGestureListener 处理；innerProgress(灰色内层，1 为完全显示)、thumbProgress(滑块位置，1 在右)、
 * pressProgress(按下时滑块拉宽)由三个动画驱动。
 */
public class IOSSwitchView extends View {
    private static final int ON_COLOR = 0xFF4CD964;
    private static final int OFF_COLOR = 0xFFE5E5E5;
    private static final int INNER_COLOR = Color.WHITE;
    private static final int THUMB_COLOR = Color.WHITE;
    private static final long ANIM_DURATION = 200;

    boolean checked;
    /**
     * Compared with checked on an unconsumed release; the state listener fires only when the two
     * differ.
     */
    boolean checkedOnDown;
    /**
     * Which side the thumb is on; it decides checked on an unconsumed release and turns the track
     * green even before checked changes.
     */
    boolean thumbOnRight;
    float centerX;

    float innerProgress = 1;
    float thumbProgress;
    float pressProgress;

    final ValueAnimator innerAnimator;
    final ValueAnimator thumbAnimator;
    final ValueAnimator pressAnimator;

    OnSwitchStateChangeListener onSwitchStateChangeListener;
    private OnCheckedChangeListener onCheckedChangeListener;

    private final GestureDetector gestureDetector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public IOSSwitchView(Context context) {
        this(context, null);
    }

    public IOSSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IOSSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        innerAnimator = newAnimator(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                innerProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        thumbAnimator = newAnimator(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        pressAnimator = newAnimator(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pressProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        gestureDetector = new GestureDetector(context, new SwitchGestureListener(this));
        setClickable(true);
    }

    /**
     * Every animator starts with the range 0 to 1; the release path replaces it with
     * setFloatValues from the current value before starting.
     */
    private ValueAnimator newAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(listener);
        return animator;
    }

    /**
     * 开关是否打开
     */
    public boolean isOn() {
        return checked;
    }

    /**
     * 由代码设置开关状态，不通知监听
     */
    public void setOn(boolean on) {
        checked = on;
        thumbOnRight = on;
        // Running animators are cancelled first so a late update cannot overwrite the values set
        // below.
        innerAnimator.cancel();
        thumbAnimator.cancel();
        pressAnimator.cancel();
        thumbProgress = on ? 1 : 0;
        // The inner layer is the inverse of the state: 0 when on, so the green track shows, and 1
        // when off.
        innerProgress = on ? 0 : 1;
        pressProgress = 0;
        invalidate();
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.onSwitchStateChangeListener = listener;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Requests 51 by 31 dp, which resolveSize trims to an AT_MOST limit or replaces with an
        // EXACTLY size; e.g. density 2 requests 102 by 62 px.
        int width = resolveSize((int) (51 * density), widthMeasureSpec);
        int height = resolveSize((int) (31 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        // Saved so a change made either by the gesture listener or by the release branch below is
        // reported once through onCheckedChangeListener.
        boolean before = checked;
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Runs only for up or cancel events the detector did not consume.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !handled) {
            // 拖动后松手：以滑块所在一侧为准
            checked = thumbOnRight;
            // Animates from wherever the inner layer is now; e.g. a release to on at 0.4 goes from
            // 0.4 to 0 in 200 ms.
            innerAnimator.setFloatValues(innerProgress, checked ? 0 : 1);
            innerAnimator.start();
            pressAnimator.setFloatValues(pressProgress, 0);
            pressAnimator.start();
            if (onSwitchStateChangeListener != null && checkedOnDown != checked) {
                onSwitchStateChangeListener.onSwitchStateChange(checked);
            }
        }
        if (before != checked && onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(checked);
        }
        // 松手即一次点击：设置页的 OnClickListener 读取的是切换后的状态
        if (action == MotionEvent.ACTION_UP) {
            performClick();
        }
        // Up and cancel always count as handled; other events fall back to View handling when the
        // detector does not take them.
        return handled || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = h / 2f;
        // 底色：打开为绿色，关闭为灰色
        paint.setColor(checked || thumbOnRight ? ON_COLOR : OFF_COLOR);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // 白色内层，关闭时铺满，打开时缩为 0
        if (innerProgress > 0) {
            float inset = 2;
            // The inner size scales with innerProgress around the centre; e.g. 153 by 93 px at 0.5
            // gives 74.5 by 44.5.
            float iw = (w - inset * 2) * innerProgress;
            float ih = (h - inset * 2) * innerProgress;
            paint.setColor(INNER_COLOR);
            rect.set(w / 2 - iw / 2, h / 2 - ih / 2, w / 2 + iw / 2, h / 2 + ih / 2);
            canvas.drawRoundRect(rect, ih / 2, ih / 2, paint);
        }

        // 滑块，按下时拉宽
        float margin = 2;
        float thumbSize = h - margin * 2;
        // Pressing widens the thumb by up to 20% of the width, and thumbProgress slides it across
        // the remaining track; e.g. w 153, h 93, both progresses 1: width 119.6, left 31.4, so the
        // right edge sits at 151, the 2 px margin.
        float thumbWidth = thumbSize + (w * 0.2f) * pressProgress;
        float left = margin + (w - margin * 2 - thumbWidth) * thumbProgress;
        paint.setColor(THUMB_COLOR);
        // The shadow is set only for the thumb and cleared afterwards, so the shared paint draws
        // the track and inner layer without it on the next frame.
        paint.setShadowLayer(2, 0, 1, 0x33000000);
        rect.set(left, margin, left + thumbWidth, margin + thumbSize);
        canvas.drawRoundRect(rect, thumbSize / 2, thumbSize / 2, paint);
        paint.clearShadowLayer();
    }

    /**
     * 用户手势改变开关状态时回调(与按下时相比有变化才回调)
     */
    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }

    /**
     * 开关状态被用户改变时回调
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }
}
