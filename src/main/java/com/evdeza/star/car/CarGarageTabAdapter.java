/*
 * Builds the tab strip for the car pages: one title per TabInfo, a fixed 30dp yellow line under
 * the selected tab, and a click that reports the tab's index to an optional listener. The tab
 * titled 车库 gets its badge view a separate id, so that badge can be looked up on its own.
 */
package com.evdeza.star.car;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;

import com.evdeza.star.ui.widget.magicindicator.buildins.UIUtil;
import com.evdeza.star.ui.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.evdeza.star.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.evdeza.star.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.evdeza.star.ui.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evladex.star.R;

import java.util.List;

/**
 * @Description 车库界面选项卡
 */
public class CarGarageTabAdapter extends CommonNavigatorAdapter {

    /**
     * Receives the index of the tapped title.
     */
    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }

    private List<TabInfo> tabs;
    private Context context;
    /**
     * Bottom margin in pixels set on the indicator's layout params.
     */
    private int bottomMargin;
    private OnItemSelectListener listener;

    public CarGarageTabAdapter(Context context, List<TabInfo> tabs, int bottomMargin) {
        this.context = context;
        this.tabs = tabs;
        this.bottomMargin = bottomMargin;
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        // Sizes are converted from dp with the adapter's own context rather than the one passed
        // in.
        indicator.setLineHeight(UIUtil.dip2px(this.context, 2.5D));
        indicator.setRoundRadius(UIUtil.dip2px(this.context, 1.25D));
        indicator.setLineWidth(UIUtil.dip2px(this.context, 30d));
        indicator.setColors(Color.parseColor("#FED700"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.bottomMargin = bottomMargin;
        indicator.setLayoutParams(params);
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        BadgeTitleView titleView = new BadgeTitleView(context);
        titleView.setNormalColor(ContextCompat.getColor(this.context, R.color.color_666666));
        titleView.setSelectedColor(ContextCompat.getColor(this.context, R.color.color_000000));
        titleView.setMinScale(1f);
        titleView.setTextSize(16f);
        // Each call makes a fresh title view; index is final, so the click lambda reports the
        // position it was built for.
        titleView.setText(tabs.get(index).getName());
        // Matched by exact title text; the badge inside this one title gets the id
        // car_badge_garage, so a lookup for that id reaches it rather than another tab's badge.
        if (tabs.get(index).getName().equals("车库")) {
            titleView.findViewById(R.id.car_badge).setId(R.id.car_badge_garage);
        }
        titleView.setOnClickListener(v -> {
            // Taps made before setListener is called are ignored.
            if (listener != null) {
                listener.onItemSelect(index);
            }
        });
        return titleView;
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }
}
