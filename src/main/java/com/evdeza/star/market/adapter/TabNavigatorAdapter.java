/*
 * Supplies a CommonNavigator with one ScaleTransitionPagerTitleView per TabInfo and a single
 * LinePagerIndicator. Colors, text size and the indicator's bottom margin are fixed at
 * construction. The constructors chain so the shortest keeps the field defaults and the longer
 * ones overwrite them. A tap on a title only forwards its position to the optional
 * OnTabSelectListener.
 */
package com.evdeza.star.market.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evdeza.star.ui.widget.XRecyclerView.ScaleTransitionPagerTitleView;
import com.evdeza.star.ui.widget.magicindicator.buildins.UIUtil;
import com.evdeza.star.ui.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.evdeza.star.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.evdeza.star.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.evdeza.star.ui.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.evdeza.xchat_core.home.bean.TabInfo;

import java.util.List;

public class TabNavigatorAdapter extends CommonNavigatorAdapter {

    /**
     * Kept as given; getCount and getTitleView read it on each call.
     */
    private List<TabInfo> tabs;

    private Context context;
    /**
     * Defaults used by the three-argument constructor, parsed from ARGB strings; the normal color
     * has partial alpha.
     */
    private float textSize = 16;
    private int normalColor = Color.parseColor("#66FFFFFF");
    private int selectedColor = Color.parseColor("#FFFFFF");
    private int indicatorColor = Color.parseColor("#FF0085");

    private OnTabSelectListener tabSelectListener;
    /**
     * Applied in pixels as the indicator's bottom margin.
     */
    private int bottomMargin;

    public TabNavigatorAdapter(Context context, List<TabInfo> tabs, int bottomMargin) {
        this.context = context;
        this.tabs = tabs;
        this.bottomMargin = bottomMargin;
    }

    public TabNavigatorAdapter(Context context, List<TabInfo> tabs, int bottomMargin, @ColorInt int normalColor, @ColorInt int selectedColor, @ColorInt int indicatorColor) {
        // Delegates with text size 16, the same as the field default.
        this(context, tabs, bottomMargin, 16, normalColor, selectedColor, indicatorColor);
    }

    public TabNavigatorAdapter(Context context, List<TabInfo> tabs, int bottomMargin, float textSize, @ColorInt int normalColor, @ColorInt int selectedColor, @ColorInt int indicatorColor) {
        // Chaining first sets context, tabs and margin before the style fields are replaced.
        this(context, tabs, bottomMargin);
        this.textSize = textSize;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        this.indicatorColor = indicatorColor;
    }

    @Override
    public int getCount() {
        // A null list yields zero tabs.
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(1);
        // Sizes are given in dp and converted with the adapter's own context, not the one passed
        // in. A 1.25 dp radius is half the 2.5 dp height, so the line ends are fully rounded.
        indicator.setLineHeight(UIUtil.dip2px(this.context, 2.5));
        indicator.setRoundRadius(UIUtil.dip2px(this.context, 1.25));
        indicator.setLineWidth(UIUtil.dip2px(this.context, 33f));
        indicator.setColors(indicatorColor);
        // bottomMargin is the only layout value that differs between adapters.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.bottomMargin = bottomMargin;
        indicator.setLayoutParams(layoutParams);
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int position) {
        ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
        simplePagerTitleView.setNormalColor(normalColor);
        simplePagerTitleView.setSelectedColor(selectedColor);
        // A minimum scale of 1 keeps unselected titles at full size, so only the color marks
        // selection.
        simplePagerTitleView.setMinScale(1f);
        simplePagerTitleView.setTextSize(this.textSize);
        // position indexes tabs directly, so it must lie between 0 and getCount() - 1.
        simplePagerTitleView.setText(tabs.get(position).getName());
        // The lambda captures position, so each title reports its own index.
        simplePagerTitleView.setOnClickListener(v -> {
            if (tabSelectListener != null) {
                tabSelectListener.onItemSelect(position);
            }
        });
        return simplePagerTitleView;
    }

    public void setTabSelectListener(OnTabSelectListener tabSelectListener) {
        this.tabSelectListener = tabSelectListener;
    }

    public interface OnTabSelectListener {

        void onItemSelect(int position);
    }
}
