/*
 * Sends the room owner's infinite-PK request through ApiManage, with the round length as a string.
 * It reports either the server's string reply or the error code and text to the attached view, and
 * drops the result if the view has detached.
 */
package com.evdeza.xchat_core.room.presenter;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.room.view.IPkRoomFunctionByInfiniteView;

/**
 * 无限 PK：房主开始下一轮（num 为本轮时长）或结束
 */
public class PkRoomFunctionByInfinitePresenter extends BaseMvpPresenter<IPkRoomFunctionByInfiniteView> {

    public void requestInfinitePkSwitch(String num) {
        // num is sent exactly as given, with no parsing or checks here.
        ApiManage.roomOwnerInfinitePkSwitchPk(num, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (getMvpView() != null) {
                    getMvpView().infinitePkSuccess(data);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (getMvpView() != null) {
                    getMvpView().infinitePkFaile(code, error);
                }
            }
        });
    }
}
