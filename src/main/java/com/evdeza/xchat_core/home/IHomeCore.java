package com.evdeza.xchat_core.home;

import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_framework.coremanager.Core;

import java.util.List;

/**
 * 首页数据：分类标签、热门房间、分类房间，以及意见反馈。结果通过 IHomeCoreClient 通知。
 */
public interface IHomeCore extends Core {

    /** 拉取首页分类标签，结果 onGetHomeTabList / onGetHomeTabListFail */
    void getMainTabData();

    void setMainTabInfos(List<TabInfo> tabInfos);

    List<TabInfo> getMainTabInfos();

    /** 热门房间，结果 onGetHomeData / onGetHomeListFail */
    void getHomeData(int page, int pageSize);

    /** 某个分类的房间，结果 onGetHomeDataByTab / onGetHomeDataByTabFail */
    void getMainDataByTab(int tabId, int page, int pageSize);

    /** 意见反馈，结果 onCommitFeedback / onCommitFeedbackFail */
    void commitFeedback(long uid, String content, String contact);
}
