/*
 * Loads and edits the current user's blacklist and reports each outcome to an attached
 * PersonalBlacksView. Both public methods read the logged-in uid from the auth core, call
 * MembersModel, and subscribe with OldHttpObserver. A transport failure and a reply whose
 * isSuccess is false both lead to the same fail callback. Every callback checks getMvpView for
 * null first, so a result that arrives after the view is detached is dropped.
 */
package com.evdeza.star.ui.setting.presenter;

import com.evdeza.star.ui.setting.model.MembersModel;
import com.evdeza.star.ui.setting.view.PersonalBlacksView;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.List;

public class PersonalBlacksPresenter extends BaseMvpPresenter<PersonalBlacksView> {
    /**
     * A single model instance, created in the constructor and used for every request.
     */
    private MembersModel _model;

    public PersonalBlacksPresenter() {
        _model = new MembersModel();
    }

    /**
     * 请求黑名单列表
     */
    public void getBlackMembers() {
        long userId = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // The uid is read on each call, so a request always uses whoever is logged in at that
        // moment.
        _model.requestBlackMembers(userId)
                .subscribe(new OldHttpObserver<ServiceResult<List<UserInfo>>>() {

                    @Override
                    public void onFail(RequestError error) {
                        if (getMvpView() != null) {
                            getMvpView().requestBlackMembersFail();
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<List<UserInfo>> userInfoServiceResult) {
                        // A delivered reply is still checked with isSuccess. Only then is its data
                        // handed to the view; otherwise the view gets the same failure as for a
                        // network error.
                        if (userInfoServiceResult.isSuccess()) {
                            if (getMvpView() != null) {
                                getMvpView().requestBlackMembersSuccess(userInfoServiceResult.getData());
                            }
                        } else {
                            if (getMvpView() != null) {
                                getMvpView().requestBlackMembersFail();
                            }
                        }
                    }
                });
    }

    /**
     * 移除黑名单
     */
    public void removeBlackMember(long targetId) {
        long userId = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        _model.removeBlackMember(userId, targetId)
                .subscribe(new OldHttpObserver<ServiceResult>() {

                    @Override
                    public void onFail(RequestError error) {
                        if (getMvpView() != null) {
                            getMvpView().removeBlackMemberFail();
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult serviceResult) {
                        if (serviceResult.isSuccess()) {
                            if (getMvpView() != null) {
                                // Passes back the caller's targetId so the view knows which member
                                // was removed.
                                getMvpView().removeBlackMemberSuccess(targetId);
                            }
                        } else {
                            if (getMvpView() != null) {
                                getMvpView().removeBlackMemberFail();
                            }
                        }
                    }
                });
    }
}
