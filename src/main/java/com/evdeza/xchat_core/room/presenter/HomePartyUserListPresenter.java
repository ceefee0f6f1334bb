/*
 * Keeps the party room's online member list in step with seat and role changes. Model calls return
 * an updated list, which goes to the view together with the caller's page number. Refreshes for
 * member joins are throttled by isRefreshIng, so at most one five-second delayed refresh is
 * pending at a time.
 */
package com.evdeza.xchat_core.room.presenter;

import com.evdeza.star.libcommon.base.PresenterEvent;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.room.bean.OnlineChatMember;
import com.evdeza.xchat_core.room.model.HomePartyUserListModel;
import com.evdeza.xchat_core.room.view.IHomePartyUserListView;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomePartyUserListPresenter extends BaseMvpPresenter<IHomePartyUserListView> {
    private final HomePartyUserListModel mHomePartyUserListMode;
    /**
     * Set while a delayed refresh is pending, and cleared when the timer fires or fails.
     */
    private boolean isRefreshIng;

    public HomePartyUserListPresenter() {
        mHomePartyUserListMode = new HomePartyUserListModel();
    }

    public void onMemberDownUpMic(String account, boolean isMember, List<OnlineChatMember> members, final int pageNum) {
        // The list the model returns after the seat change is shown as page pageNum. No error
        // handler is supplied.
        mHomePartyUserListMode.onMemberDownUpMic(account, isMember, members).subscribe(onlineChatMemberList -> {
            if (getMvpView() != null) {
                getMvpView().onRequestChatMemberByPageSuccess(onlineChatMemberList, pageNum);
            }
        });
    }

    public void onMemberInRefreshData(String account, List<OnlineChatMember> members, final int pageNum) {
        if (isRefreshIng) {
            return;
        }
        isRefreshIng = true;
        // Example: a join at 0 s schedules a refresh at 5 s, joins at 1 s and 3 s are dropped, and
        // the first join after the refresh schedules another. The timer is bound to DESTROY, so it
        // stops with the presenter.
        Single.timer(5L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(aLong -> {
                    isRefreshIng = false;
                    //延迟五秒刷新数据
                    if (getMvpView() != null) {
                        getMvpView().onMemberInRefresh();
                    }
                }, throwable -> {
                    isRefreshIng = false;
                });
    }

    public void onUpdateMemberManager(String account, List<OnlineChatMember> members, boolean manager, final int pageNum) {
        mHomePartyUserListMode.onUpdateMemberManager(account, manager, members).subscribe(onlineChatMemberList -> {
            if (getMvpView() != null) {
                getMvpView().onRequestChatMemberByPageSuccess(onlineChatMemberList, pageNum);
            }
        });
    }

    /**
     * 获取房间在线人数
     */
    public void requestChatMemberByPage(final int page, long roomId, List<OnlineChatMember> onlineChatMemberList) {
        // Success and failure both report back with the page number, so the view knows which page
        // the result belongs to.
        mHomePartyUserListMode.getPageMembers(page, roomId, onlineChatMemberList, false).subscribe(result -> {
            Logger.i("第%1d页成员人数:%2d", page, result.size());
            if (getMvpView() != null) {
                getMvpView().onRequestChatMemberByPageSuccess(result, page);
            }
        }, throwable -> {
            throwable.printStackTrace();
            Logger.i("第%d页成员人数失败:%s", page, throwable.getMessage());
            if (getMvpView() != null) {
                getMvpView().onRequestChatMemberByPageFail(throwable.getMessage(), page);
            }
        });
    }
}
