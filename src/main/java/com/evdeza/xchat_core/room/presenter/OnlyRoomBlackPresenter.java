/*
 * Pages through the server-side blacklist of a room and removes single users from it, reporting
 * each outcome to the attached IOnlyRoomBlackView. Results are dropped when no view is attached.
 */
package com.evdeza.xchat_core.room.presenter;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.RoomBlackResponse;
import com.evdeza.xchat_core.room.view.IOnlyRoomBlackView;

import java.util.ArrayList;

/**
 * 房间黑名单（服务端 api/roomblack）：分页查询与移出
 */
public class OnlyRoomBlackPresenter extends BaseMvpPresenter<IOnlyRoomBlackView> {

    /**
     * Sent with every page request; the caller picks the page number.
     */
    private static final int PAGE_SIZE = 20;

    public void getRoomBlackList(long roomUid, int page) {
        ApiManage.getRoomBlackList(roomUid, page, PAGE_SIZE, new ResultCallback<RoomBlackResponse>() {
            @Override
            public void onSuccess(RoomBlackResponse data) {
                if (getMvpView() != null) {
                    // A null response or a null list becomes an empty list, so the view always
                    // gets a non-null list.
                    getMvpView().queryBlackListSuccess(data == null || data.list == null ? new ArrayList<>() : data.list);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (getMvpView() != null) {
                    getMvpView().queryBlackListFail(code, error);
                }
            }
        });
    }

    public void removeRoomBlack(long roomUid, long uid) {
        // The String body of a success reply is ignored; success alone triggers
        // removeBlackListSuccess.
        ApiManage.roomRemoveBlack(roomUid, uid, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (getMvpView() != null) {
                    getMvpView().removeBlackListSuccess();
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (getMvpView() != null) {
                    getMvpView().removeBlackListFaile(code, error);
                }
            }
        });
    }
}
