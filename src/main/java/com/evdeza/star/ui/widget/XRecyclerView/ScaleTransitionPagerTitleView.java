/*
 * Pager title whose text color and scale both follow one selection fraction from 0 to 1. Fully
 * selected uses selectedColor at scale 1, and deselected uses normalColor at minScale. The
 * navigator callbacks map onto that fraction, directly for onEnter and inverted for onLeave, and
 * apply sets color and scale together.
 */
package com.evdeza.star.ui.widget.XRecyclerView;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.evdeza.star.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 导航标题：选中时颜色渐变为 selectedColor 并放大到原大小，未选中时缩小到 minScale。
 */
public class ScaleTransitionPagerTitleView extends TextView implements IPagerTitleView {
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    /**
     * Both colors stay 0, fully transparent, until set, so the text is invisible if they are never
     * configured.
     */
    private int normalColor;
    private int selectedColor;
    /**
     * Scale used when fully deselected.
     */
    private float minScale = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 10 dp horizontal padding in pixels, truncated by the int cast.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    private void apply(float selectedFraction) {
        setTextColor((Integer) evaluator.evaluate(selectedFraction, normalColor, selectedColor));
        // Linear between minScale and 1, e.g. fraction 0.5 with minScale 0.75 gives 0.875.
        float scale = minScale + (1f - minScale) * selectedFraction;
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        apply(1f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        apply(0f);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // leavePercent 0.4 gives fraction 0.6, so the leaving title shrinks and fades as the
        // scroll advances.
        apply(1f - leavePercent);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        apply(enterPercent);
    }
}
