/*
 * Searches families by a text query, one page at a time. search stores the query and loads page 1;
 * loadMoreData loads the page at the current cursor with the stored query. loadData blocks
 * overlapping requests with isLoading and moves the cursor forward after a successful response,
 * and doFinally clears the flag on completion, error or disposal. Requests are bound to the
 * presenter's DESTROY event.
 */
package com.evdeza.xchat_core.family.presenter;

import com.evdeza.star.libcommon.base.PresenterEvent;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.family.bean.FamilyInfo;
import com.evdeza.xchat_core.family.bean.response.familyPlaza.RespFamily;
import com.evdeza.xchat_core.family.model.FamilyModel;
import com.evdeza.xchat_core.family.view.IFamilySearchView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.List;

public class FamilySearchPresent extends BaseMvpPresenter<IFamilySearchView> {

    /**
     * Query sent with every request; it is null until search is called.
     */
    private String searchStr = null;
    private int page = 1;
    /**
     * While this flag is true, loadData returns an error instead of starting another request.
     */
    private boolean isLoading = false;

    /**
     * Stores the requested page as the cursor and marks loading before building the request, so
     * the success branch increases the page that was actually sent.
     */
    private Observable<List<FamilyInfo>> loadData(int page) {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // Only a negative uid is rejected here; a uid of 0 goes on to the request.
        if (uid < 0) return Observable.error(new Throwable("没有uid"));
        if (isLoading) return Observable.error(new Throwable("加载中,请稍后..."));
        this.page = page;
        isLoading = true;
        return FamilyModel.Instance()
                .searchFamilyInfos(String.valueOf(uid), searchStr, this.page)
                .toObservable()
                .compose(this.<ServiceResult<RespFamily>>bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<RespFamily>, ObservableSource<? extends List<FamilyInfo>>>() {
                    @Override
                    public ObservableSource<? extends List<FamilyInfo>> apply(ServiceResult<RespFamily> result) throws Exception {
                        isLoading = false;
                        if (result.isSuccess()) {
                            // For example, search requests page 1 and success sets the cursor to
                            // 2, so the next loadMoreData requests page 2.
                            FamilySearchPresent.this.page += 1;
                            return Observable.just(result.getData().getFamilys());
                        } else {
                            return Observable.error(new Throwable(result.getMessage()));
                        }
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        isLoading = false;
                    }
                });
    }

    public Observable<List<FamilyInfo>> loadMoreData() {
        return loadData(this.page);
    }

    public Observable<List<FamilyInfo>> search(String s) {
        // Each new query restarts at page 1, whatever the current cursor is.
        this.searchStr = s;
        return loadData(1);
    }
}
