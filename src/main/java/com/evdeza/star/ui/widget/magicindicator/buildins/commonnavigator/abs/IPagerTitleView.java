/*
 * Contract for one title in CommonNavigator's row: discrete select and deselect calls, plus
 * fractional leave and enter calls while a page scrolls.
 */
package com.evdeza.star.ui.widget.magicindicator.buildins.commonnavigator.abs;

/**
 * 导航标题
 */
public interface IPagerTitleView {

    /**
     * Called for each title whenever the selected page changes or the row is rebuilt.
     */
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * 离开选中状态，leavePercent 0~1
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /**
     * 进入选中状态，enterPercent 0~1
     */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
