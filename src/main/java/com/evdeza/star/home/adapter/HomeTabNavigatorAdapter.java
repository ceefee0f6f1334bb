/*
 * Builds the title views and the underline indicator for a home tab bar from a list of tabs.
 * Colors start from fixed defaults unless the six-argument constructor supplies its own. Title and
 * indicator each read the colors when they are created. A title tap only reports its index to the
 * registered listener, so switching the page is left to that listener.
 */
package com.evdeza.star.home.adapter;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.widget.FrameLayout;

import com.evdeza.star.ui.widget.XRecyclerView.ScaleTransitionPagerTitleView;
import com.evdeza.star.ui.widget.magicindicator.buildins.UIUtil;
import com.evdeza.star.ui.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.evdeza.star.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.evdeza.star.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.evdeza.star.ui.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.evdeza.xchat_core.home.bean.TabInfo;

import java.util.List;

/**
 * <p> 首页Tab的导航适配器 </p>
 *
 */
public class HomeTabNavigatorAdapter extends CommonNavigatorAdapter {

    /**
     * 自定义常规字体颜色值、选中字体颜色值、下标颜色值
     * @param context 上下文
     * @param tabs 标签列表
     * @param bottomMargin 底部间距
     * @param normalColor 常规字体颜色值
     * @param selectedColor 选中字体颜色值
     * @param indicatorColor 下标颜色值
     */
    public HomeTabNavigatorAdapter(Context context, List<TabInfo> tabs, int bottomMargin, @ColorInt int normalColor, @ColorInt int selectedColor, @ColorInt int indicatorColor) {
        // Delegating first runs the field initializers and the three-argument constructor, so the
        // color assignments below overwrite the defaults instead of being overwritten by them.
        this(context, tabs, bottomMargin);
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        this.indicatorColor = indicatorColor;
    }

    private Context context;
    private List<TabInfo> tabs;
    private int bottomMargin;
    private int normalColor = 0xFF333333;
    private int selectedColor = 0xFF222222;
    private int indicatorColor = 0xFF24B3FF;
    /**
     * Optional; while it is null, taps on titles are ignored.
     */
    private OnTabSelectListener listener;

    public HomeTabNavigatorAdapter(Context context, List<TabInfo> tabs, int bottomMargin) {
        this.context = context;
        this.tabs = tabs;
        this.bottomMargin = bottomMargin;
    }

    @Override
    public int getCount() {
        // A null tab list counts as empty, so the navigator requests no titles.
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(2);
        // Sizes are converted with the adapter's own context rather than the one passed in. The
        // 1.25dp radius is half the 2.5dp height, which gives a line with fully rounded ends.
        indicator.setLineHeight(UIUtil.dip2px(this.context, 2.5));
        indicator.setRoundRadius(UIUtil.dip2px(this.context, 1.25));
        indicator.setLineWidth(UIUtil.dip2px(this.context, 20));
        indicator.setColors(indicatorColor);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // bottomMargin is applied as given, in pixels, because layout param margins are pixel
        // values, so callers must convert from dp themselves.
        layoutParams.bottomMargin = bottomMargin;
        indicator.setLayoutParams(layoutParams);
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
        titleView.setNormalColor(normalColor);
        titleView.setSelectedColor(selectedColor);
        titleView.setMinScale(0.76f);
        titleView.setTextSize(18);
        // index is bounded by getCount, so it stays valid only while the shared tabs list is not
        // shrunk after the navigator reads the count.
        titleView.setText(tabs.get(index).getName());
        titleView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemSelect(index);
            }
        });
        return titleView;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * item 选择监听事件
     */
    public interface OnTabSelectListener {
        void onItemSelect(int position);
    }
}
