/*
 * Callbacks through which a presenter hands attention lists to this view, with separate success
 * and failure paths for refresh and load-more.
 */
package com.evdeza.xchat_core.family.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.user.bean.AttentionInfo;

import java.util.List;

public interface IFamilyAttentionFragmentView extends MvpView {

    void onLoadMoreData(List<AttentionInfo> attentionInfos);

    void onLoadMoreDataFail(String msg);

    void onRefreshData(List<AttentionInfo> attentionInfos);

    void onRefreshDataFail(String msg);
}
