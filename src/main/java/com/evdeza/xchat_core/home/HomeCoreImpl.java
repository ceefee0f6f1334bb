/*
 * Home-page core that turns network calls into client events. Each request method subscribes to an
 * Observable and reports through notifyClients, using an IHomeCoreClient method name plus its
 * arguments. Tab and feedback calls go through the nested Api with BaseMvpModel.execute,
 * subscribing on io and observing on the main thread. Hot and category room lists come from
 * HomeModel, and this class adds no schedulers to those streams. The tab cache in mainTabInfos
 * changes only through setMainTabInfos, not when tabs are fetched.
 */
package com.evdeza.xchat_core.home;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.home.bean.HotInfo;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_core.home.model.HomeModel;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 首页 core：分类标签缓存在内存里，房间列表走 HomeModel，结果通过 IHomeCoreClient 通知。
 */
public class HomeCoreImpl extends BaseCore implements IHomeCore {

    /**
     * Retrofit proxy built from the nested Api interface when the core is created.
     */
    private final Api api = ApiFactory.create(Api.class);
    private final HomeModel homeModel = new HomeModel();
    /**
     * Starts empty and is never set to null, because setMainTabInfos swaps null for an empty list.
     */
    private List<TabInfo> mainTabInfos = new ArrayList<>();

    @Override
    public void getMainTabData() {
        BaseMvpModel.execute(api.getMainTabList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                new ResultCallback<List<TabInfo>>() {
                    @Override
                    public void onSuccess(List<TabInfo> data) {
                        // Fetched tabs go only to clients. A client has to call setMainTabInfos to
                        // cache them here.
                        notifyClients(IHomeCoreClient.class, "onGetHomeTabList", data);
                    }

                    @Override
                    public void onFail(int code, String error) {
                        notifyClients(IHomeCoreClient.class, "onGetHomeTabListFail", error);
                    }
                });
    }

    @Override
    public void setMainTabInfos(List<TabInfo> tabInfos) {
        // Copying means later edits to the caller's list leave the cache unchanged.
        mainTabInfos = tabInfos == null ? new ArrayList<>() : new ArrayList<>(tabInfos);
    }

    @Override
    public List<TabInfo> getMainTabInfos() {
        // Returns the live cached list rather than a copy, so edits by a caller are seen by every
        // later caller.
        return mainTabInfos;
    }

    @Override
    public void getHomeData(int page, int pageSize) {
        // The current uid is read at call time and sent with the hot-list request.
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        homeModel.loadMainHotData(uid, page, pageSize).subscribe((ServiceResult<HotInfo> result) -> {
            // A null result and one whose isSuccess is false both report onGetHomeListFail. Null
            // sends the fixed fallback text instead of a server message.
            if (result != null && result.isSuccess()) {
                // page is passed back unchanged so the client can match the reply to the page it
                // asked for.
                notifyClients(IHomeCoreClient.class, "onGetHomeData", result.getData(), page);
            } else {
                notifyClients(IHomeCoreClient.class, "onGetHomeListFail",
                        result == null ? "网络异常" : result.getErrorMessage(), page);
            }
        }, throwable -> notifyClients(IHomeCoreClient.class, "onGetHomeListFail", throwable.getMessage(), page));
    }

    @Override
    public void getMainDataByTab(int tabId, int page, int pageSize) {
        // Routing matches getHomeData, with tabId added before page in both events.
        homeModel.loadCategoryListData(tabId, page, pageSize).subscribe((ServiceResult<List<HomeRoom>> result) -> {
            if (result != null && result.isSuccess()) {
                // The argument order must match onGetHomeDataByTab(List, int, int), since dispatch
                // goes by method name.
                notifyClients(IHomeCoreClient.class, "onGetHomeDataByTab", result.getData(), tabId, page);
            } else {
                notifyClients(IHomeCoreClient.class, "onGetHomeDataByTabFail",
                        result == null ? "网络异常" : result.getErrorMessage(), tabId, page);
            }
        }, throwable -> notifyClients(IHomeCoreClient.class, "onGetHomeDataByTabFail", throwable.getMessage(), tabId, page));
    }

    @Override
    public void commitFeedback(long uid, String content, String contact) {
        // The login ticket from IAuthCore is sent with the form fields. uid comes from the caller,
        // not from IAuthCore.
        BaseMvpModel.execute(api.commitFeedback(uid, content, contact,
                        CoreManager2.getCore(IAuthCore.class).getTicket())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // Success carries no data, and the returned string is ignored.
                        notifyClients(IHomeCoreClient.class, "onCommitFeedback");
                    }

                    @Override
                    public void onFail(int code, String error) {
                        notifyClients(IHomeCoreClient.class, "onCommitFeedbackFail", error);
                    }
                });
    }

    /**
     * Paths are relative and are resolved against the Retrofit base URL.
     */
    interface Api {
        /** 首页分类标签 */
        @GET("room/tag/top")
        Observable<ServiceResult<List<TabInfo>>> getMainTabList();

        /** 意见反馈 */
        @FormUrlEncoded
        @POST("feedback")
        Observable<ServiceResult<String>> commitFeedback(@Field("uid") long uid,
                                                         @Field("feedbackDesc") String content,
                                                         @Field("contact") String contact,
                                                         @Field("ticket") String ticket);
    }
}
