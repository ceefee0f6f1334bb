/*
 * Searches the current family's members by a text query and, like the list presenter, wraps member
 * removal and currency transfer as Observables. search stores the query and loadMoreData runs
 * loadData again with the stored query. Unlike the list presenter there is no in-flight guard, so
 * overlapping calls each start a request. The model's search call receives null for the two
 * arguments between the family id and the query. A successful removal posts
 * FamilyMemberUpdateEvent, which FamilyMemberListPresenter turns into a view reload while its
 * subscription is alive.
 */
package com.evdeza.xchat_core.family.presenter;

import com.evdeza.star.libcommon.base.PresenterEvent;
import com.evdeza.star.libcommon.event.EventHelper;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.family.bean.FamilyInfo;
import com.evdeza.xchat_core.family.bean.FamilyMemberInfo;
import com.evdeza.xchat_core.family.bean.response.memberList.RespFamilymember;
import com.evdeza.xchat_core.family.event.FamilyCurrencyUpdateEvent;
import com.evdeza.xchat_core.family.event.FamilyMemberUpdateEvent;
import com.evdeza.xchat_core.family.model.FamilyModel;
import com.evdeza.xchat_core.family.view.IFamilyMemberSearchView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.List;

public class FamilyMemberSearchPresenter extends BaseMvpPresenter<IFamilyMemberSearchView> {
    private int page = 1;
    /**
     * The last query passed to search, which loadMoreData reuses; it is null until search has been
     * called.
     */
    private String searchStr;

    /**
     * Checks the uid and then the family held by FamilyModel; either one missing returns an error
     * before any request is made.
     */
    private Observable<List<FamilyMemberInfo>> loadData(String searchStr) {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        if (uid <= 0) {
            return Observable.error(new Throwable("找不到uid"));
        }
        FamilyInfo familyInfo = FamilyModel.Instance().getOtherFamily();
        if (familyInfo == null) return Observable.error(new Throwable("没有家族信息"));
        return FamilyModel.Instance()
                .searchFamilyMemberList(String.valueOf(uid), familyInfo.getFamilyId(), null, null, searchStr)
                .toObservable()
                .compose(this.<ServiceResult<RespFamilymember>>bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<RespFamilymember>, ObservableSource<? extends List<FamilyMemberInfo>>>() {
                    @Override
                    public ObservableSource<? extends List<FamilyMemberInfo>> apply(ServiceResult<RespFamilymember> result) throws Exception {
                        if (result.isSuccess()) {
                            // Increased only when the search succeeds; search resets it to 1.
                            FamilyMemberSearchPresenter.this.page++;
                            // Emits only the member list taken from the response, not the whole
                            // response object.
                            return Observable.just(result.getData().getMembers());
                        } else {
                            return Observable.error(new Throwable(result.getMessage()));
                        }
                    }
                });

    }

    public FamilyInfo getFamilyInfo() {
        return FamilyModel.Instance().getOtherFamily();
    }

    /**
     * Runs the stored query again; before any search it sends a null query.
     */
    public Observable<List<FamilyMemberInfo>> loadMoreData() {
        return loadData(this.searchStr);
    }

    /**
     * Same removal flow as the list presenter: it fails early on a missing uid or a null member,
     * and on success posts FamilyMemberUpdateEvent and emits the server's message.
     */
    public Observable<String> removeFamilyMember(FamilyMemberInfo memberInfo) {
        Long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        if (uid <= 0) return Observable.error(new Throwable("没找到uid"));
        if (memberInfo == null) return Observable.error(new Throwable("没有成员信息"));
        return FamilyModel.Instance().kickOutFamily(String.valueOf(uid), String.valueOf(memberInfo.getUid()))
                .toObservable()
                .compose(this.<ServiceResult<String>>bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<String>, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(ServiceResult<String> result) throws Exception {
                        if (result.isSuccess()) {
                            EventHelper.post(new FamilyMemberUpdateEvent());
                            return Observable.just(result.getMessage());
                        } else {
                            return Observable.error(new Throwable(result.getMessage()));
                        }
                    }
                });
    }

    public Observable<List<FamilyMemberInfo>> search(String s) {
        // Starts a new search: the counter goes back to 1 and the query is kept for later
        // loadMoreData calls.
        this.page = 1;
        this.searchStr = s;
        return loadData(this.searchStr);
    }

    /**
     * Sends currency to a member. On success it posts FamilyCurrencyUpdateEvent and emits the
     * server's message; a failed result becomes an error with that message.
     */
    public Observable<String> transferCurrency(FamilyMemberInfo memberInfo, double currency) {
        Long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        if (uid <= 0) return Observable.error(new Throwable("没找到uid"));
        return FamilyModel.Instance().transferCurrency(String.valueOf(uid), String.valueOf(memberInfo.getUid()), currency)
                .toObservable()
                .compose(this.<ServiceResult<String>>bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<String>, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(ServiceResult<String> result) throws Exception {
                        if (result.isSuccess()) {
                            EventHelper.post(new FamilyCurrencyUpdateEvent());
                            return Observable.just(result.getMessage());
                        } else {
                            return Observable.error(new Throwable(result.getMessage()));
                        }
                    }
                });

    }

}
