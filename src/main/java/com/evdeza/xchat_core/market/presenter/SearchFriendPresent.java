/*
 * Pages through fans, followed users or search results for the signed-in user and sends a
 * decoration to the user picked. The three public list methods differ only in the type number they
 * give to one shared request method. That method echoes the page and type back, so a single view
 * can tell replies apart. On sending, the view gets the target on success, or a status code and
 * message on failure.
 */
package com.evdeza.xchat_core.market.presenter;

import android.text.TextUtils;

import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.market.model.ShoppingModel;
import com.evdeza.xchat_core.market.view.SearchFriendView;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.List;

/**
 * 赠送装扮时选择对象：粉丝（0）、关注（1）、搜索（2）列表，每页 30 个；以及赠送。
 * 列表回调的第三个参数为列表类型，最后一个参数表示按关键字查询而没有结果。
 */
public class SearchFriendPresent extends BaseMvpPresenter<SearchFriendView> {

    private ShoppingModel model;

    public SearchFriendPresent() {
        model = new ShoppingModel();
    }

    public void getFansList(int page, String keyword) {
        requestList(0, page, keyword);
    }

    public void getAttentionList(int page, String keyword) {
        requestList(1, page, keyword);
    }

    public void getTargetUserList(int page, String keyword) {
        requestList(2, page, keyword);
    }

    /**
     * keyword may be empty and is sent as is. It also decides whether an empty reply counts as no
     * search results.
     */
    private void requestList(int searchType, int page, String keyword) {
        long myUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // Computed before the request, so the callback uses the keyword state of this call.
        boolean byKeyword = !TextUtils.isEmpty(keyword);
        model.requestFriendList(myUid, searchType, keyword, page)
                .subscribe(new OldHttpObserver<ServiceResult<List<UserInfo>>>() {
                    @Override
                    public void onSuccess(ServiceResult<List<UserInfo>> result) {
                        if (getMvpView() != null) {
                            List<UserInfo> list = result.getData();
                            // Example: keyword "tom" with an empty or null list gives true,
                            // meaning no matches. No keyword with an empty list gives false,
                            // meaning a plain empty page.
                            getMvpView().getListSuccess(page, list, searchType, byKeyword && (list == null || list.isEmpty()));
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        if (getMvpView() != null) {
                            // Failure always reports false for the no-results flag, so a failed
                            // search is never shown as having no matches.
                            getMvpView().getListFail(searchType, false);
                        }
                    }
                });
    }

    /**
     * 把装扮赠送给 userInfo
     */
    public void sendDecoration(long id, final UserInfo userInfo, long days, int payType) {
        if (userInfo == null) {
            // A null target returns without a request or any view callback.
            return;
        }
        long myUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        model.payForDecoration(myUid, userInfo.getUid(), id, days, payType)
                .subscribe(new OldHttpObserver<ServiceResult<String>>() {
                    @Override
                    public void onSuccess(ServiceResult<String> result) {
                        if (getMvpView() != null) {
                            getMvpView().sendDecorationSuccess(userInfo);
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        if (getMvpView() != null) {
                            // Uses -1 as the code when the error carries no response data.
                            getMvpView().sendDecorationFail(error.responseData != null ? error.responseData.statusCode : -1, error.getErrorStr());
                        }
                    }
                });
    }
}
