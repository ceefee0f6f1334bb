/*
 * Pages through the user's friends 30 at a time via IMFriendModel and passes each list of UserInfo
 * to the view, page 1 as a refresh and later pages as load-more. The two public methods set the
 * page and go through loadData, where isLoading rejects a request while another one is still
 * pending.
 */
package com.evdeza.xchat_core.family.presenter;

import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.family.view.IFamilyFriendListFragmentView;
import com.evdeza.xchat_core.im.friend.IMFriendModel;
import com.evdeza.xchat_core.user.bean.UserInfo;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class FamilyFriendListPresenter extends BaseMvpPresenter<IFamilyFriendListFragmentView> {

    private int mPage = 1;
    /**
     * Fixed page size sent with every request.
     */
    private final int pageSize = 30;
    private boolean isLoading = false;

    public void loadMoreData() {
        loadData(mPage + 1);
    }

    public void refreshData() {
        loadData(1);
    }

    private void loadData(int page) {
        // While a request is pending, mPage holds that request's page, which decides whether the
        // refresh or the load-more callback gets the busy message.
        if (isLoading) {
            if (getMvpView() == null) return;
            if (mPage == 1) {
                getMvpView().onRefreshDataFail("正在加载,请稍后...");
            } else {
                getMvpView().onLoadMoreDataFail("正在加载,请稍后...");
            }
            return;
        }

        mPage = page;
        isLoading = true;
        // This request is not bound to the DESTROY event, so both callbacks check getMvpView() for
        // null and skip the view when it is gone.
        IMFriendModel.get().getMyFriendsUserInfos(mPage, pageSize)
                .subscribe(new SingleObserver<List<UserInfo>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onSuccess(List<UserInfo> userInfos) {
                        isLoading = false;
                        if (getMvpView() == null) return;
                        if (mPage == 1) {
                            getMvpView().onRefreshData(userInfos);
                        } else {
                            getMvpView().onLoadMoreData(userInfos);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                        if (getMvpView() == null) return;
                        if (mPage == 1) {
                            getMvpView().onRefreshDataFail(e.getMessage());
                        } else {
                            getMvpView().onLoadMoreDataFail(e.getMessage());
                        }
                    }
                });
    }
}
