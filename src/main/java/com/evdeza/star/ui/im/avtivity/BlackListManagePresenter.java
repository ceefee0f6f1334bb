/*
 * Loads the black list through the NimFriendModel singleton and hands either the users or the
 * error to the attached IBlackListManageView.
 */
package com.evdeza.star.ui.im.avtivity;

import com.evdeza.xchat_core.base.BaseMvpPresenter;

public class BlackListManagePresenter extends BaseMvpPresenter<IBlackListManageView> {

    private NimFriendModel model = NimFriendModel.get();

    void getMyBlackListUsers() {
        model.getMyBlackListInfos()
                .subscribe((nimUserInfos, throwable) -> {
                    // Results arriving after the view detached are dropped.
                    if (getMvpView() == null) {
                        return;
                    }
                    if (throwable != null) {
                        getMvpView().onGetBlackListInfoFail(throwable);
                    } else {
                        getMvpView().onGetBlackListInfoSuccess(nimUserInfos);
                    }
                });
    }

}
