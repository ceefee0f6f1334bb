/*
 * Contract for what MagicIndicator hosts: the three ViewPager callbacks plus attach and detach
 * notices.
 */
package com.evdeza.star.ui.widget.magicindicator.abs;

/**
 * MagicIndicator 的导航器，接收 ViewPager 的滚动事件
 */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * 加到 MagicIndicator 时调用
     */
    void onAttachToMagicIndicator();

    /**
     * Called by MagicIndicator.setNavigator just before another navigator takes its place.
     */
    void onDetachFromMagicIndicator();
}
