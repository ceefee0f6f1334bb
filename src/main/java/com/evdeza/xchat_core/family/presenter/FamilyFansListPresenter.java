/*
 * Pages through the current user's fan list 30 entries at a time via AttentionCore. Each
 * FansListInfo page goes to the view as a refresh when it is page 1 and as a load-more otherwise.
 * refreshData and loadMoreData both go through loadData, whose isLoading flag refuses overlapping
 * requests. The subscription is released on the presenter's DESTROY event.
 */
package com.evdeza.xchat_core.family.presenter;

import com.evdeza.star.libcommon.base.PresenterEvent;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.family.view.IFamilyFansListFragmentView;
import com.evdeza.xchat_core.user.AttentionCore;
import com.evdeza.xchat_core.user.bean.FansListInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class FamilyFansListPresenter extends BaseMvpPresenter<IFamilyFansListFragmentView> {

    /**
     * The page of the latest request; loadMoreData adds one to it, and a failed load-more
     * subtracts one again.
     */
    private int mPage = 1;
    private boolean isLoading = false;

    public void loadMoreData() {
        loadData(mPage + 1);
    }

    public void refreshData() {
        loadData(1);
    }

    private void loadData(int page) {
        if (isLoading) {
            if (getMvpView() == null)
                return;
            // mPage already names the in-flight page here, so the busy message goes to the
            // matching callback.
            if (mPage == 1) {
                getMvpView().onRefreshDataFail("正在加载,请稍后...");
            } else {
                getMvpView().onLoadMoreDataFail("正在加载,请稍后...");
            }
            return;
        }

        mPage = page;
        isLoading = true;
        CoreManager2.getCore(AttentionCore.class).getFansList(CoreManager2.getCore(IAuthCore.class).getCurrentUid(), mPage, 30)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new SingleObserver<FansListInfo>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onSuccess(FansListInfo FansListInfo) {
                        isLoading = false;
                        if (mPage == 1) {
                            getMvpView().onRefreshData(FansListInfo);
                        } else {
                            getMvpView().onLoadMoreData(FansListInfo);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                        if (mPage == 1) {
                            getMvpView().onRefreshDataFail(e.getMessage());
                        } else {
                            // Restores the previous page, so a retry of load-more asks for the
                            // same page that just failed.
                            mPage--;
                            getMvpView().onLoadMoreDataFail(e.getMessage());
                        }
                    }
                });
    }
}
