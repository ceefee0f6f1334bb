package com.evdeza.star.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.star.R;

/**
 * 标题栏：左侧返回图标（旁边写着“返回”）、居中标题、右侧动作按钮；沉浸式时顶部留出状态栏高度。
 */
public class TitleBar extends FrameLayout {
    private static final int BAR_HEIGHT_DP = 48;
    /** 左侧图标加“返回”二字所占的宽度，标题两边各留出这么宽 */
    private static final int LEFT_WIDTH_DP = 80;
    private final ImageView leftImage;
    private final TextView leftText;
    private final TextView titleText;
    private final LinearLayout rightLayout;
    private int actionTextColor = Color.WHITE;
    private boolean immersive;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int barHeight = dp(BAR_HEIGHT_DP);
        leftImage = new ImageView(context);
        leftImage.setScaleType(ImageView.ScaleType.CENTER);
        addView(leftImage, new LayoutParams(barHeight, barHeight, Gravity.START | Gravity.BOTTOM));

        // 返回图标右边的文字，点它和点图标一样；有了点击监听才显示
        leftText = new TextView(context);
        leftText.setText(R.string.label_back);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftText.setGravity(Gravity.CENTER_VERTICAL);
        leftText.setPadding(0, 0, dp(12), 0);
        leftText.setVisibility(GONE);
        LayoutParams leftTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.START | Gravity.BOTTOM);
        leftTextParams.leftMargin = dp(40);
        addView(leftText, leftTextParams);

        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        titleParams.leftMargin = dp(LEFT_WIDTH_DP);
        titleParams.rightMargin = dp(LEFT_WIDTH_DP);
        addView(titleText, titleParams);

        rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(rightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.END | Gravity.BOTTOM));
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
        leftText.setTextColor(color);
    }

    public void setActionTextColor(int color) {
        actionTextColor = color;
        for (int i = 0; i < rightLayout.getChildCount(); i++) {
            View child = rightLayout.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            }
        }
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftImage.setOnClickListener(listener);
        leftText.setOnClickListener(listener);
        leftText.setVisibility(listener != null ? VISIBLE : GONE);
    }

    /**
     * 沉浸式：顶部留出状态栏高度
     */
    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
        int top = immersive ? getStatusBarHeight() : 0;
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
        requestLayout();
    }

    public boolean isImmersive() {
        return immersive;
    }

    private int getStatusBarHeight() {
        int id = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? Resources.getSystem().getDimensionPixelSize(id) : 0;
    }

    /**
     * 追加右侧动作
     */
    public View addAction(ActionItem action) {
        View view;
        if (action.getDrawable() != 0 && !TextUtils.isEmpty(action.getText())) {
            // 图标加文字：文字写在图标右边
            TextView text = new TextView(getContext());
            text.setText(action.getText());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setTextColor(actionTextColor);
            text.setGravity(Gravity.CENTER);
            text.setCompoundDrawablesWithIntrinsicBounds(action.getDrawable(), 0, 0, 0);
            text.setCompoundDrawablePadding(dp(4));
            view = text;
        } else if (action.getDrawable() != 0) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(action.getDrawable());
            image.setScaleType(ImageView.ScaleType.CENTER);
            view = image;
        } else {
            TextView text = new TextView(getContext());
            text.setText(action.getText());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setTextColor(actionTextColor);
            text.setGravity(Gravity.CENTER);
            view = text;
        }
        view.setPadding(dp(12), 0, dp(12), 0);
        view.setOnClickListener(action::performAction);
        rightLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * 只保留一个右侧动作
     */
    public View setRightAction(ActionItem action) {
        rightLayout.removeAllViews();
        return addAction(action);
    }

    public void removeAllActions() {
        rightLayout.removeAllViews();
    }

    /**
     * 标题栏动作
     */
    public interface ActionItem {
        String getText();

        int getDrawable();

        void performAction(View view);
    }

    /**
     * 文字动作
     */
    public abstract static class TextAction implements ActionItem {
        private final String text;

        public TextAction(String text) {
            this.text = text;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public int getDrawable() {
            return 0;
        }
    }

    public abstract static class Action extends TextAction {
        public Action(String text) {
            super(text);
        }
    }

    public abstract static class TitleBarAction extends TextAction {
        public TitleBarAction(String text) {
            super(text);
        }
    }
}
