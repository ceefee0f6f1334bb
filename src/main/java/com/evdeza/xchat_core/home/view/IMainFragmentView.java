/*
 * Callbacks a presenter drives on the home list screen: loaded items or errors, empty and
 * end-of-list states, row updates, room-opening results, and load-more and refresh toggles. Every
 * method has an empty default, so an implementer overrides only what it needs. The nested no-op
 * class implements nothing, so it can stand in for a destroyed view.
 */
package com.evdeza.xchat_core.home.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.home.bean.HomeItem;

import java.util.List;

/**
 * 首页（推荐/热门等列表）
 */
public interface IMainFragmentView extends MvpView {

    default void loadHomeDataSuccess(List<HomeItem> homeItems) {
    }

    default void loadHomeDataFail(String error) {
    }

    default void loadHomeHotDataFail(String error) {
    }

    default void onNoHomeData() {
    }

    default void onNoMoreHomeData() {
    }

    /**
     * @param type     1 更新，2 删除
     * @param position 列表位置
     */
    default void notifyDataSetChanged(int type, int position, int count) {
    }

    /**
     * 开房结果：1 成功（带房间信息），2 已在别的房间，3 失败（带错误信息），4 已经开过房（带房间信息）
     */
    default void requestOpenRoomResult(int result, Object... args) {
    }

    default void setEnableLoadMore(boolean enable) {
    }

    default void setRefreshing(boolean refreshing) {
    }

    /**
     * 界面已经销毁时，presenter 用它接收迟到的回调
     */
    class FakeIMainFragmentView implements IMainFragmentView {
    }
}
