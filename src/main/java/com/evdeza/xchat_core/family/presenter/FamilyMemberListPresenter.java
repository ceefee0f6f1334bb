/*
 * Loads the current family's member list page by page for the view, and wraps removing a member
 * and transferring currency to a member as Observables. refreshData resets the page cursor to 1
 * and loadMoreData reuses it. Both go through loadData, which blocks overlapping requests with the
 * isLoading flag and moves the cursor forward only after a successful response. Every network
 * chain is bound to the presenter's DESTROY event. A FamilyMemberUpdateEvent, such as the one
 * posted after a successful removal, reaches the subscription made in onCreatePresenter, which
 * asks the view to reload its members.
 */
package com.evdeza.xchat_core.family.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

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
import com.evdeza.xchat_core.family.view.IFamilyMemberListView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;

public class FamilyMemberListPresenter extends BaseMvpPresenter<IFamilyMemberListView> {

    /**
     * Next page number to request: 1 after a refresh, then increased by one after each successful
     * load. For example, once a refresh succeeds it is 2, so the next loadMoreData asks for page
     * 2.
     */
    private int page = 1;
    /**
     * Set when a request is built and cleared on response, error or disposal; while it is true,
     * loadData refuses to start another request.
     */
    private boolean isLoading = false;
    /**
     * Holds the event-bus subscription; it is created in onCreatePresenter and disposed in
     * onDestroyPresenter.
     */
    private CompositeDisposable compositeDisposable;

    private void addEvent() {
        // The subscription is registered into compositeDisposable, so that container must already
        // exist when this runs; onCreatePresenter creates it first for this reason.
        EventHelper.subscribe(FamilyMemberUpdateEvent.class, compositeDisposable, new Consumer<FamilyMemberUpdateEvent>() {
            @Override
            public void accept(FamilyMemberUpdateEvent event) throws Exception {
                // Any member update reloads the view, including the update this presenter posts
                // itself after a successful removal.
                getMvpView().reloadFamilyMember();
            }
        });
    }

    /**
     * Requests one page of 30 members for familyId on behalf of the logged-in uid. It fails at
     * once, without a network call, when there is no uid (uid <= 0) or a request is already in
     * flight. The page argument is stored into the field first so the success branch can increase
     * it.
     */
    private Observable<RespFamilymember> loadData(String familyId, int page) {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        if (uid <= 0) {
            return Observable.error(new Throwable("找不到uid"));
        }

        // Checked after the uid test, so a missing uid never changes the loading flag.
        if (isLoading) return Observable.error(new Throwable("正在加载,请稍后..."));
        this.page = page;
        // The flag is set when the Observable is built, before anyone subscribes to it.
        isLoading = true;
        return FamilyModel.Instance()
                .loadFamilyMemberList(String.valueOf(uid), familyId, String.valueOf(this.page), String.valueOf(30))
                .toObservable()
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Releases the guard when the request itself errors, so a later refresh or
                        // load-more can run.
                        isLoading = false;
                    }
                })
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Disposal, whether through the DESTROY binding or by the caller, also
                        // releases the guard.
                        isLoading = false;
                    }
                })
                .compose(this.<ServiceResult<RespFamilymember>>bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<RespFamilymember>, ObservableSource<? extends RespFamilymember>>() {
                    @Override
                    public ObservableSource<? extends RespFamilymember> apply(ServiceResult<RespFamilymember> result) throws Exception {
                        // Cleared before the success check, so a failed server result also allows
                        // the next request.
                        isLoading = false;
                        if (result.isSuccess()) {
                            // The cursor advances only on success; a failed page is requested
                            // again with the same number next time.
                            FamilyMemberListPresenter.this.page++;
                            return Observable.just(result.getData());
                        } else {
                            // Turns a server-side failure into an error that carries the server's
                            // message.
                            return Observable.error(new Throwable(result.getMessage()));
                        }
                    }
                });

    }

    public FamilyInfo getFamilyInfo() {
        // Reads the family held by FamilyModel, the same source loadMoreData and refreshData read.
        return FamilyModel.Instance().getOtherFamily();
    }

    /**
     * Continues from the current cursor. If FamilyModel holds no family it returns an error
     * without making a request.
     */
    public Observable<RespFamilymember> loadMoreData() {
        FamilyInfo familyInfo = FamilyModel.Instance().getOtherFamily();
        if (familyInfo == null) return Observable.error(new Throwable("没有家族信息"));
        return loadData(familyInfo.getFamilyId(), page);
    }

    @Override
    public void onCreatePresenter(@Nullable Bundle savedInstanceState) {
        super.onCreatePresenter(savedInstanceState);
        // Created before addEvent because the subscription is added to this container.
        compositeDisposable = new CompositeDisposable();
        addEvent();
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        // Guards the case where onCreatePresenter never ran and the container was never created.
        if (compositeDisposable != null) {
            this.compositeDisposable.dispose();
            this.compositeDisposable.dispose();
        }
    }

    public Observable<RespFamilymember> refreshData() {
        FamilyInfo familyInfo = FamilyModel.Instance().getOtherFamily();
        if (familyInfo == null) return Observable.error(new Throwable("没有家族信息"));
        // Resets the cursor so the request fetches the first page; loadData stores the same value
        // again.
        this.page = 1;
        return loadData(familyInfo.getFamilyId(), page);
    }

    /**
     * Removes a member from the family. It fails without a network call when there is no uid or
     * memberInfo is null. On success it posts FamilyMemberUpdateEvent and emits the server's
     * message.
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

    /**
     * Sends currency to the given member for the current uid. On success it posts
     * FamilyCurrencyUpdateEvent and emits the server's message; a failed result becomes an error
     * with that message.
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
