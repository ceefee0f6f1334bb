package com.evdeza.xchat_core.api;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.bean.response.RoomBlackResponse;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.room.bean.FindPkRankingListBean;
import com.evdeza.xchat_core.room.bean.FindPkSwitchBean;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.user.bean.UserInfo;

import io.reactivex.disposables.b_2;
import io.reactivex.f.a_2;
import io.reactivex.s;

import java.util.List;

/**
 * Static helpers that wrap RequestService calls. Every helper chains the same b, c and a calls
 * before handing the request on. Keep all three when adding a helper, so results reach callers the
 * same way as in the rest.
 */
public class RoomApi extends BaseMvpModel {


    /**
     * Returns what canCancleExecute gives back so the caller can keep it. Helpers that use execute
     * give the caller nothing to hold.
     */
    public static b_2 findPkSwitch(final long roomUid, final ResultCallback<FindPkSwitchBean> callback) {
        s<ServiceResult<FindPkSwitchBean>> observable = ApiManage.getServiceInstance().findPkSwitch(roomUid)
                .b(a_2.b())
                .c(a_2.b())
                .a(io.reactivex.android.b.b_2.a())
                ;
        return canCancleExecute(observable, callback);
    }



    public static b_2 roomOwnerPkSubscribe(final String num, final String start, final ResultCallback<String> callback) {
        s<ServiceResult<String>> observable = ApiManage.getServiceInstance().roomOwnerPkSubscribe(num,start)
                .b(a_2.b())
                .c(a_2.b())
                .a(io.reactivex.android.b.b_2.a())
                ;
        return canCancleExecute(observable, callback);
    }

    public static b_2 roomOwnerCancelOrder(final ResultCallback<String> callback) {
        s<ServiceResult<String>> observable = ApiManage.getServiceInstance().roomOwnerCancelOrder()
                .b(a_2.b())
                .c(a_2.b())
                .a(io.reactivex.android.b.b_2.a())
                ;
        return canCancleExecute(observable, callback);
    }

    public static b_2 roomOwnerSetPkSwitch(final ResultCallback<String> callback) {
        s<ServiceResult<String>> observable = ApiManage.getServiceInstance().roomOwnerSetPkSwitch()
                .b(a_2.b())
                .c(a_2.b())
                .a(io.reactivex.android.b.b_2.a())
                ;
        return canCancleExecute(observable, callback);
    }

    public static b_2 roomOwnerInfinitePkSwitchPk(final String num, final ResultCallback<String> callback) {
        s<ServiceResult<String>> observable = ApiManage.getServiceInstance().roomOwnerInfinitePkSwitchPk(num)
                .b(a_2.b())
                .c(a_2.b())
                .a(io.reactivex.android.b.b_2.a())
                ;
        return canCancleExecute(observable, callback);
    }



    // 获取房间黑名单
    public static void getRoomBlackList(long roomUid, int page, int pageSize, ResultCallback<RoomBlackResponse> callback) {
        // page and pageSize reach the server unchanged; no bounds are checked here.
        s<ServiceResult<RoomBlackResponse>> observable = ApiManage.getServiceInstance().getRoomBlackList(roomUid, page, pageSize)
                .b(a_2.b())
                .c(a_2.b())
                .a(io.reactivex.android.b.b_2.a());
        execute(observable, callback);
    }

    /**
     * 房主设置管理员
     */
    public static void setRoomManager(long roomUid, String target, ResultCallback<String> callback) {
        s<ServiceResult<String>> observable = ApiManage.getServiceInstance().setRoomManager(roomUid, target)
                .b(a_2.b())
                .c(a_2.b())
                .a(io.reactivex.android.b.b_2.a())
                ;
        execute(observable, callback);
    }

    /**
     * 房主取消管理员
     */
    public static void removeRoomManager(long roomUid, String target, long uid, ResultCallback<String> callback) {
        // Unlike setRoomManager, removal also sends uid alongside the room and target.
        s<ServiceResult<String>> observable = ApiManage.getServiceInstance().removeRoomManager(roomUid, target, uid)
                .b(a_2.b())
                .c(a_2.b())
                .a(io.reactivex.android.b.b_2.a())
                ;
        execute(observable, callback);
    }

    /**
     * 房主添加黑名单
     */
    public static void roomAddBlack(long roomUid, long uid, ResultCallback<String> callback) {
        s<ServiceResult<String>> observable = ApiManage.getServiceInstance().roomAddBlack(roomUid, uid)
                .b(a_2.b())
                .c(a_2.b())
                .a(io.reactivex.android.b.b_2.a())
                ;
        execute(observable, callback);
    }

    /**
     * 房主删除黑名单
     */
    public static void roomRemoveBlack(long roomUid, long uid, ResultCallback<String> callback) {
        s<ServiceResult<String>> observable = ApiManage.getServiceInstance().roomRemoveBlack(roomUid, uid)
                .b(a_2.b())
                .c(a_2.b())
                .a(io.reactivex.android.b.b_2.a())
                ;
        execute(observable, callback);
    }

    /**
     * 房主Pk top 3信息
     */
    public static b_2 requestPkRoomTop(final long roomUid, final ResultCallback<FindPkRankingListBean> callback) {
        // No count or paging is sent, so the size of the list comes from the server.
        s<ServiceResult<FindPkRankingListBean>> observable = ApiManage.getServiceInstance().requestRoomTopThree(roomUid)
                .b(a_2.b())
                .c(a_2.b())
                .a(io.reactivex.android.b.b_2.a())
                ;
        return canCancleExecute(observable, callback);
    }

    /**
     * 获取房间管理员列表
     */
    public static void getRoomManagerList(long roomUid, final ResultCallback<List<UserInfo>> callback) {
        s<ServiceResult<List<UserInfo>>> observable = ApiManage.getServiceInstance().getRoomManagerList(roomUid)
                .b(a_2.b())
                .c(a_2.b())
                .a(io.reactivex.android.b.b_2.a());
        execute(observable, callback);
    }

    /**
     * confId is sent under the "uid" key of room/get, so pass the id that endpoint expects under
     * that name.
     */
    public static b_2 requestRoomInfo(final long confId, final ResultCallback<RoomInfo> callback) {

        s<ServiceResult<RoomInfo>> observable = ApiManage.getServiceInstance().requestRoomInfo(confId)
                .b(a_2.b())
                .c(a_2.b())
                .a(io.reactivex.android.b.b_2.a())
                ;
        return canCancleExecute(observable, callback);
    }


}
