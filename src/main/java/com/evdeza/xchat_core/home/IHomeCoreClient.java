/*
 * Each method name matches a string that HomeCoreImpl passes to notifyClients. The parameters
 * follow the order of the arguments passed there, so names and parameter order here must stay in
 * step with those calls.
 */
package com.evdeza.xchat_core.home;

import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.home.bean.HotInfo;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_framework.coremanager.ICoreClient;

import java.util.List;

/**
 * 事件回调（CoreManager.notifyClients 按方法名分发）
 */
public interface IHomeCoreClient extends ICoreClient {

    void onGetHomeTabList(List<TabInfo> tabInfoList);

    void onGetHomeTabListFail(String error);

    void onGetHomeData(HotInfo hotInfo, int pageNum);

    void onGetHomeListFail(String error, int pageNum);

    void onGetHomeDataByTab(List<HomeRoom> data, int tabId, int pageIndex);

    void onGetHomeDataByTabFail(String error, int tabId, int pageIndex);

    void onCommitFeedback();

    void onCommitFeedbackFail(String error);
}
