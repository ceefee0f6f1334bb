/*
 * Pager tab title that pairs a scaling text title with a small dot badge, which starts hidden. The
 * layout is built in code: the title is centred, and the badge is placed against the title's right
 * edge through the title's ID. The four IPagerTitleView callbacks and the style setters are all
 * forwarded to the inner title, so the badge itself never reacts to page scrolling or selection.
 */
package com.evdeza.star.car;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evdeza.star.ui.widget.XRecyclerView.ScaleTransitionPagerTitleView;
import com.evdeza.star.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.evladex.star.R;

public class BadgeTitleView extends RelativeLayout implements IPagerTitleView {
    /**
     * Inner title that receives every selection, scroll and style call.
     */
    private ScaleTransitionPagerTitleView titleView;
    private View badgeView;
    private Context context;

    public BadgeTitleView(Context context) {
        this(context, null);
    }

    public BadgeTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    private void setupViews(Context context) {
        this.context = context;
        titleView = new ScaleTransitionPagerTitleView(context);

        badgeView = new View(context);
        badgeView.setBackground(context.getResources().getDrawable(R.drawable.bg_car_tab_badge));
        // The badge size and margin are raw pixels, as LayoutParams takes them, so they do not
        // scale with screen density.
        LayoutParams badgeParams = new LayoutParams(20, 20);
        // This rule names the title's ID before the title is given it. RelativeLayout resolves
        // rules at layout time, so this order still works.
        badgeParams.addRule(ALIGN_RIGHT, R.id.car_indicator);
        badgeParams.leftMargin = 10;
        badgeParams.addRule(CENTER_VERTICAL, 1);
        badgeView.setLayoutParams(badgeParams);
        badgeView.setId(R.id.car_badge);
        badgeView.setVisibility(View.GONE);
        addView(badgeView);

        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        titleView.setLayoutParams(titleParams);
        // Must match the ID the badge's ALIGN_RIGHT rule anchors to, or the badge loses its
        // position.
        titleView.setId(R.id.car_indicator);
        addView(titleView);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        titleView.onDeselected(index, totalCount);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        titleView.onEnter(index, totalCount, enterPercent, leftToRight);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        titleView.onLeave(index, totalCount, leavePercent, leftToRight);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        titleView.onSelected(index, totalCount);
    }

    public void setMinScale(float minScale) {
        titleView.setMinScale(minScale);
    }

    public void setNormalColor(int normalColor) {
        titleView.setNormalColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        titleView.setSelectedColor(selectedColor);
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    public void setTextSize(float textSize) {
        titleView.setTextSize(textSize);
    }
}
