/*
 * Forwards charm-value lookups and show/hide switch requests to CharmValueSettigModel, then passes
 * each callback's result or error message to the attached ICharmValueView. The requests are
 * independent of each other, and no state is kept apart from the model.
 */
package com.evdeza.xchat_core.room.presenter;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.room.bean.CharmValueBean;
import com.evdeza.xchat_core.room.bean.RequestCharmSwitch;
import com.evdeza.xchat_core.room.model.CharmValueSettigModel;
import com.evdeza.xchat_core.room.view.ICharmValueView;

/**
 * 魅力值设置 Presenter
 */
public class CharmValuePresenter extends BaseMvpPresenter<ICharmValueView> {

    private final CharmValueSettigModel mModel;

    public CharmValuePresenter() {
        mModel = new CharmValueSettigModel();
    }

    /**
     * 查看用户魅力值
     */
    public void requestCharmInfo(long uid, long targetUid) {
        // On failure only the message is passed on and the code is dropped; results are discarded
        // when no view is attached.
        mModel.requestCharmInfo(uid, targetUid, new ResultCallback<CharmValueBean>() {
            @Override
            public void onSuccess(CharmValueBean data) {
                if (getMvpView() != null) {
                    getMvpView().requestCharmInfoSuccess(data);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (getMvpView() != null) {
                    getMvpView().requestCharmInfoFaile(msg);
                }
            }
        });
    }

    /**
     * 用户魅力值开关
     */
    public void requestCharmSwitch(long userId, long userSn, long isShow) {
        // isShow is a long and is forwarded unchanged with userId and userSn. The view gets the
        // returned RequestCharmSwitch on success, or only the message on failure.
        mModel.requestCharmSwitch(userId, userSn, isShow, new ResultCallback<RequestCharmSwitch>() {
            @Override
            public void onSuccess(RequestCharmSwitch data) {
                if (getMvpView() != null) {
                    getMvpView().requestCharmSwitchSuccess(data);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (getMvpView() != null) {
                    getMvpView().requestCharmSwitchFaile(msg);
                }
            }
        });
    }

}
