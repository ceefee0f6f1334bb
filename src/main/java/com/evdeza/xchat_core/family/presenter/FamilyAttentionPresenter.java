/*
 * Pages through the current user's attention list 30 entries at a time via AttentionCore and hands
 * each page to the fragment view, page 1 as a refresh and later pages as load-more. Both public
 * entry points go through loadData, which shares mPage and isLoading with the observer callbacks.
 * isLoading blocks a second request until the first reports success or error, and the request is
 * bound to the presenter's DESTROY event.
 */
package com.evdeza.xchat_core.family.presenter;

import com.evdeza.star.libcommon.base.PresenterEvent;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.family.view.IFamilyAttentionFragmentView;
import com.evdeza.xchat_core.user.AttentionCore;
import com.evdeza.xchat_core.user.bean.AttentionInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class FamilyAttentionPresenter extends BaseMvpPresenter<IFamilyAttentionFragmentView> {

    /**
     * Holds the page most recently requested, not the last one loaded; after page 2 is requested,
     * loadMoreData asks for page 3.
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
            // While busy, mPage already holds the in-flight page, so the busy message goes to the
            // callback that matches that request.
            if (mPage == 1) {
                getMvpView().onRefreshDataFail("正在加载,请稍后...");
            } else {
                getMvpView().onLoadMoreDataFail("正在加载,请稍后...");
            }
            return;
        }

        mPage = page;
        isLoading = true;
        CoreManager2.getCore(AttentionCore.class).getAttentionList(CoreManager2.getCore(IAuthCore.class).getCurrentUid(),mPage,30)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new SingleObserver<List<AttentionInfo>>(){
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onSuccess(List<AttentionInfo> attentionInfos) {
                        isLoading = false;
                        if (mPage == 1) {
                            getMvpView().onRefreshData(attentionInfos);
                        } else {
                            getMvpView().onLoadMoreData(attentionInfos);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                        if (mPage == 1) {
                            getMvpView().onRefreshDataFail(e.getMessage());
                        } else {
                            // Stepping back undoes the mPage = page assignment, so if page 3
                            // fails, the next loadMoreData asks for page 3 again instead of page
                            // 4.
                            mPage--;
                            getMvpView().onLoadMoreDataFail(e.getMessage());
                        }
                    }
                });
    }
}
