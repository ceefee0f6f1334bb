/*
 * Backs the blacklist screen. Each method reads the current user's uid from the auth core, calls
 * MembersModel, and reports the outcome to the attached view. Add and remove pass on the server's
 * success flag, and a request failure counts as false. The list fetch passes the list on success
 * and an error string otherwise. Every callback checks that a view is still attached, so a reply
 * that arrives after the view detaches is dropped.
 */
package com.evdeza.star.ui.im.avtivity;

import com.evdeza.star.ui.setting.model.MembersModel;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.List;

public class AddBlackListPresenter extends BaseMvpPresenter<IAddBlackListView> {

    /**
     * One model instance serves all three requests.
     */
    private MembersModel _model = new MembersModel();

    public AddBlackListPresenter() {
    }

    public void addToBlackList(String account) {
        IAuthCore authCore = CoreManager2.getCore(IAuthCore.class);
        long currentUid = authCore.getCurrentUid();
        // Long.valueOf throws before any request is made if the account is not numeric.
        _model.addBlackMember(currentUid, Long.valueOf(account)).subscribe(new OldHttpObserver<ServiceResult>() {
            @Override
            public void onFail(RequestError error) {
                if (getMvpView() != null) {
                    getMvpView().addToBlackListSuccessOrNot(false);
                }
            }

            @Override
            public void onSuccess(ServiceResult data) {
                if (getMvpView() != null) {
                    // A reply that arrives but reports failure reaches the view as false, just
                    // like a transport failure.
                    getMvpView().addToBlackListSuccessOrNot(data.isSuccess());
                }
            }
        });
    }

    public void removeFromBlackList(String account) {
        IAuthCore authCore = CoreManager2.getCore(IAuthCore.class);
        long currentUid = authCore.getCurrentUid();
        _model.removeBlackMember(currentUid, Long.valueOf(account)).subscribe(new OldHttpObserver<ServiceResult>() {
            @Override
            public void onFail(RequestError error) {
                if (getMvpView() != null) {
                    getMvpView().removeFromBlackListSuccessOrNot(false);
                }
            }

            @Override
            public void onSuccess(ServiceResult data) {
                if (getMvpView() != null) {
                    // Mirrors the add path: the server flag is passed through, and a failed
                    // request maps to false.
                    getMvpView().removeFromBlackListSuccessOrNot(data.isSuccess());
                }
            }
        });
    }

    public void requestBlackList() {
        IAuthCore authCore = CoreManager2.getCore(IAuthCore.class);
        long currentUid = authCore.getCurrentUid();
        _model.requestBlackMembers(currentUid).subscribe(new OldHttpObserver<ServiceResult<List<UserInfo>>>() {
            @Override
            public void onFail(RequestError error) {
                if (getMvpView() != null) {
                    getMvpView().requestBlackListFail(error.getErrorStr());
                }
            }

            @Override
            public void onSuccess(ServiceResult<List<UserInfo>> data) {
                // A reply with isSuccess false goes to the fail callback with the server's
                // message, so the view always gets exactly one of the two callbacks; a null list
                // on success is passed through as is.
                if (data.isSuccess()) {
                    if (getMvpView() != null) {
                        getMvpView().requestBlackListSuccess(data.getData());
                    }
                } else {
                    if (getMvpView() != null) {
                        getMvpView().requestBlackListFail(data.getErrorMessage());
                    }
                }
            }
        });
    }
}
