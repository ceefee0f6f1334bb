/*
 * Callbacks for the room page: home config items, labels, category rooms delivered with an index,
 * failures for the first and later loads, load-more toggling and open-room results. Every method
 * has an empty default body, so implementers override selectively.
 */
package com.evdeza.xchat_core.home.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.home.bean.IndexItem;
import com.evdeza.xchat_core.home.bean.LabelInfo;

import java.util.List;

/**
 * 房间页（首页配置 + 分类房间）
 */
public interface IRoomFragmentView extends MvpView {

    default void loadHomeDataSuccess(List<IndexItem> indexItems) {
    }

    default void loadHomeLabelsSuccess(List<LabelInfo> labels) {
    }

    default void loadCategoryRoomsSuccess(int index, IndexItem indexItem) {
    }

    default void onNoHomeData() {
    }

    default void loadHomeDataFail(String error) {
    }

    default void loadHomeDataMoreFail(String error) {
    }

    default void onLoadMoreEnable(boolean enable) {
    }

    /**
     * 开房结果：1 成功（带房间信息），2 已在别的房间，3 失败（带错误信息），4 已经开过房（带房间信息）
     */
    default void requestOpenRoomResult(int result, Object... args) {
    }

    /**
     * Overrides nothing, so every callback falls to its empty default and late calls are absorbed.
     */
    class FakeIRoomFragmentView implements IRoomFragmentView {
    }
}
