/*
 * Loads the family's game list in pages of 30 and hands each page back as a Single, leaving it to
 * the caller to subscribe and update the view. loadData needs a signed-in uid and the cached
 * family from FamilyModel; when either is missing, or a request is already pending, it returns an
 * error Single instead of making a request. isLoading is set when the request Single is built and
 * is cleared either in the result mapping or in doOnError.
 */
package com.evdeza.xchat_core.family.presenter;

import com.evdeza.star.libcommon.base.PresenterEvent;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.family.bean.FamilyGameInfo;
import com.evdeza.xchat_core.family.bean.FamilyInfo;
import com.evdeza.xchat_core.family.bean.response.RespFamilyGameList;
import com.evdeza.xchat_core.family.model.FamilyModel;
import com.evdeza.xchat_core.family.view.IFamilyGameListActivityView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class FamilyGameListPresenter extends BaseMvpPresenter<IFamilyGameListActivityView> {

    /**
     * The page of the most recent request; loadMoreData asks for the page after it.
     */
    private int curPage;

    private final int defaultPageSize = 30;
    private boolean isLoading = false;

    public FamilyGameListPresenter() {
        curPage = defaultPageSize;
    }

    /**
     * The uid and family checks run before the busy check and before isLoading is set, so those
     * failures never leave the flag stuck on.
     */
    private Single<List<FamilyGameInfo>> loadData(int page) {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        if (uid <= 0) {
            return Single.error(new Throwable("没有uid"));
        }

        FamilyInfo familyInfo = FamilyModel.Instance().getMyFamily();
        if (familyInfo == null) {
            return Single.error(new Throwable("家族信息不存在."));
        }

        // A rejected busy call changes neither curPage nor isLoading, so the pending request still
        // owns both.
        if (isLoading) {
            return Single.error(new Throwable("正在刷新,请稍后..."));
        }

        curPage = page;
        isLoading = true;
        return FamilyModel.Instance().loadFamilyGameList(String.valueOf(uid), familyInfo.getFamilyId(), curPage, defaultPageSize)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<RespFamilyGameList>, SingleSource<List<FamilyGameInfo>>>() {
                    @Override
                    public SingleSource<List<FamilyGameInfo>> apply(ServiceResult<RespFamilyGameList> respFamilyHomeInfoServiceResult) throws Exception {
                        // This runs for any response that arrives, so a response whose isSuccess
                        // is false still frees the presenter for the next call.
                        isLoading = false;
                        if (respFamilyHomeInfoServiceResult.isSuccess()) {
                            return Single.just(respFamilyHomeInfoServiceResult.getData().getGames());
                        } else {
                            return Single.error(new Throwable(respFamilyHomeInfoServiceResult.getMessage()));
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // 请求失败时也要释放加载状态
                        isLoading = false;
                    }
                });
    }


    public Single<List<FamilyGameInfo>> loadMoreData() {
        // Returns a Single that must be subscribed before the request runs; curPage is already
        // advanced when this returns.
        return loadData(curPage + 1);
    }

    public Single<List<FamilyGameInfo>> refreshData() {
        return loadData(1);
    }
}
