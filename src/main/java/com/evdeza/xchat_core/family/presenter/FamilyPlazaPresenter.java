/*
 * Supplies the family plaza screen with Observables for the plaza home data, the weekly ranking
 * and the customer-service info, and picks a customer-service uid to contact. The methods that
 * return ServiceResult-wrapped data unwrap it, turning a failed result into an error that carries
 * the server's message. All network chains are bound to the DESTROY event. contactCustomerService
 * makes no request; it reads only the customer-service info already held by FamilyModel.
 */
package com.evdeza.xchat_core.family.presenter;

import android.text.TextUtils;

import com.evdeza.star.libcommon.base.PresenterEvent;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.family.bean.CustomServiceInfo;
import com.evdeza.xchat_core.family.bean.FamilyCustomServiceInfo;
import com.evdeza.xchat_core.family.bean.FamilyPlazaInfo;
import com.evdeza.xchat_core.family.bean.response.RespFamilyRankList;
import com.evdeza.xchat_core.family.model.FamilyModel;
import com.evdeza.xchat_core.family.view.IFamilyPlazaActivityView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class FamilyPlazaPresenter extends BaseMvpPresenter<IFamilyPlazaActivityView> {

    /**
     * 联系客服
     */
    public Observable<String> contactCustomerService() {
        // Uses the info already held by FamilyModel; if there is none it returns an error instead
        // of fetching it.
        FamilyCustomServiceInfo customServiceInfo = FamilyModel.Instance().getCustomServiceInfo();
        if (customServiceInfo == null) return Observable.error(new Throwable("没找到客服"));
        String uid = "";
        // Scans every service entry without stopping early, so the last entry of type 1 wins. For
        // example, with entries of types 1 (uid A), 2 and 1 (uid B) the result is B.
        for (int i = 0; i < customServiceInfo.getServices().size(); i++) {
            if (((CustomServiceInfo) customServiceInfo.getServices().get(i)).getType() == 1) {
                uid = ((CustomServiceInfo) customServiceInfo.getServices().get(i)).getUid();
            }
        }
        // Covers both cases: no entry of type 1, or a matching entry whose uid is null or empty,
        // since TextUtils.isEmpty treats both as empty.
        if (TextUtils.isEmpty(uid)) return Observable.error(new Throwable("没找到对应的联系方式"));
        return Observable.just(uid);
    }

    /**
     * 加载家族广场首页
     */
    public Observable<FamilyPlazaInfo> loadBannerDate() {
        // Without a logged-in uid it returns an error and makes no request.
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        if (uid <= 0) {
            return Observable.error(new Throwable("找不到uid"));
        }
        return FamilyModel.Instance()
                .loadFamilyPlaza(String.valueOf(uid))
                .toObservable()
                .compose(this.<ServiceResult<FamilyPlazaInfo>>bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<FamilyPlazaInfo>, ObservableSource<FamilyPlazaInfo>>() {
                    @Override
                    public ObservableSource<FamilyPlazaInfo> apply(ServiceResult<FamilyPlazaInfo> result) throws Exception {
                        if (result.isSuccess()) {
                            return Observable.just(result.getData());
                        } else {
                            return Observable.error(new Throwable(result.getMessage()));
                        }
                    }
                });
    }

    /**
     * 加载周榜数据
     */
    public Observable<RespFamilyRankList> loadWeeklyRankData() {
        // All arguments are constants, so every call requests the same slice of the ranking.
        return FamilyModel.Instance().loadFamilyRankingList(2, String.valueOf(1), String.valueOf(6))
                .toObservable()
                .compose(this.<ServiceResult<RespFamilyRankList>>bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<RespFamilyRankList>, ObservableSource<? extends RespFamilyRankList>>() {
                    @Override
                    public ObservableSource<? extends RespFamilyRankList> apply(ServiceResult<RespFamilyRankList> result) throws Exception {
                        if (result.isSuccess()) {
                            return Observable.just(result.getData());
                        } else {
                            return Observable.error(new Throwable(result.getMessage()));
                        }
                    }
                });
    }

    /**
     * Passes the model's result through unchanged apart from the DESTROY binding; there is no
     * success check because the value is not wrapped in ServiceResult.
     */
    public Observable<FamilyCustomServiceInfo> showCustomerServiceInfo() {
        return FamilyModel.Instance()
                .loadFamilyCustomServiceInfo()
                .toObservable()
                .compose(this.<FamilyCustomServiceInfo>bindUntilEvent(PresenterEvent.DESTROY));
    }
}
