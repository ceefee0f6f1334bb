/*
 * Mic seat operations for a multi-seat room. Sitting on a seat checks the seat state held locally
 * by AvRoomDataManager, then writes a JSON member entry into the chat room queue; leaving and
 * inviting are delegated to IMNetEaseManager. Locking and muting share one path that posts a type
 * and value for the current room to the server and maps success to a fixed message. The rest wraps
 * the queue fetch, the box switch request and the room info request.
 */
package com.evdeza.xchat_core.room.model;

import com.alibaba.fastjson.JSONObject;
import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.bean.response.GetMicsResponse;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.home.bean.BoxInfo;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.netease.nimlib.sdk.NIMChatRoomSDK;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.util.Entry;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 轰趴房（多人麦位房）的麦位操作：上下麦走聊天室麦序队列，锁麦/禁麦走服务端 room/setMicInfo。
 */
public class HomePartyModel extends BaseMvpModel {

    /** 麦位锁定状态 */
    private static final String TYPE_POS_STATE = "posState";
    /** 麦位禁麦状态 */
    private static final String TYPE_MIC_STATE = "micState";

    private final Api api = ApiFactory.create(Api.class);

    /**
     * 聊天室麦序队列（key 麦位，value 麦上成员 json）
     */
    public Observable<List<Entry<String, String>>> queryRoomMicInfo(String roomId) {
        // Bridges the SDK callback to Rx: success emits once and completes, a null list becomes
        // empty, and a failure emits an error whose message is the numeric code.
        return Observable.create(emitter -> NIMChatRoomSDK.getChatRoomService().fetchQueue(roomId)
                .setCallback(new RequestCallback<List<Entry<String, String>>>() {
                    @Override
                    public void onSuccess(List<Entry<String, String>> param) {
                        emitter.onNext(param == null ? new ArrayList<>() : param);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailed(int code) {
                        emitter.onError(new Exception(String.valueOf(code)));
                    }

                    @Override
                    public void onException(Throwable exception) {
                        emitter.onError(exception);
                    }
                }));
    }

    /**
     * 上麦：麦位被锁且不是管理操作时不能上；成功后聊天室会广播麦序变化（OFFER）
     */
    public void upMicroPhone(int position, String uid, String roomId, boolean admin, ResultCallback<String> callback) {
        // Seat state comes from the local AvRoomDataManager map, not from the server.
        RoomQueueInfo queueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(position);
        if (queueInfo == null) {
            callback.onFail(-1, "麦位不存在");
            return;
        }
        // Admins skip the lock check; a seat without mic info counts as unlocked.
        if (!admin && queueInfo.mRoomMicInfo != null && queueInfo.mRoomMicInfo.isMicLock()) {
            callback.onFail(-1, "麦位已锁");
            return;
        }
        // A seat already held by the same uid passes, so sitting again is allowed; admins may also
        // write over another member.
        if (queueInfo.mChatRoomMember != null && !uid.equals(queueInfo.mChatRoomMember.getAccount()) && !admin) {
            callback.onFail(-1, "麦位上已有人");
            return;
        }
        // uid and roomId must be numeric strings, or parseLong throws before any callback runs;
        // only cached user data is used, so with no cache entry the JSON holds just uid.
        UserInfo userInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(Long.parseLong(uid));
        JSONObject member = new JSONObject();
        member.put("uid", uid);
        if (userInfo != null) {
            member.put("nick", userInfo.getNick());
            member.put("avatar", userInfo.getAvatar());
            member.put("gender", userInfo.getGender());
        }
        // The member JSON becomes the queue value for this seat, with uid written as the string
        // passed in; success always reports a fixed message.
        IMNetEaseManager.get().updateQueueEx(Long.parseLong(roomId), position, member.toJSONString())
                .subscribe(result -> callback.onSuccess("上麦成功"),
                        throwable -> callback.onFail(-1, throwable.getMessage()));
    }

    /**
     * 下麦：从聊天室麦序队列移除
     */
    public void downMicroPhone(int position, ResultCallback<String> callback) {
        IMNetEaseManager.get().downMicroPhoneBySdk(position, callback);
    }

    /**
     * 邀请上麦（发送 8/81 房间消息）
     */
    public Single<ChatRoomMessage> inviteMicroPhone(long uid, int position) {
        return IMNetEaseManager.get().inviteMicroPhoneBySdk(uid, position);
    }

    public void lockMicroPhone(int position, String uid, String ticket, ResultCallback<String> callback) {
        setMicState(position, TYPE_POS_STATE, 1, callback);
    }

    public Single<String> unLockMicroPhone(int position, String uid, String ticket) {
        // singleOrError turns the one-item Observable into a Single, failing if it emits no item
        // or more than one.
        return micInfo(position, TYPE_POS_STATE, 0).singleOrError();
    }

    /** 禁麦 */
    public void closeMicroPhone(int position, long roomUid, ResultCallback<String> callback) {
        setMicState(position, TYPE_MIC_STATE, 1, callback);
    }

    /** 解除禁麦 */
    public void openMicroPhone(int position, long roomUid, ResultCallback<String> callback) {
        setMicState(position, TYPE_MIC_STATE, 0, callback);
    }

    /**
     * Adapts micInfo to the callback style, reporting every error with code -1 and the throwable's
     * message.
     */
    private void setMicState(int position, String type, int value, ResultCallback<String> callback) {
        micInfo(position, type, value).subscribe(callback::onSuccess, throwable -> callback.onFail(-1, throwable.getMessage()));
    }

    private Observable<String> micInfo(int position, String type, int value) {
        // The current room is read when the call is built; without one the Observable fails at
        // once with a not-in-room error.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return Observable.error(new Throwable("不在房间内"));
        }
        // Keyed by roomInfo.getUid() rather than getRoomId(); the returned mic list is discarded
        // and replaced by a fixed success string.
        return ApiManage.getServiceInstance().micLockAndForbid(roomInfo.getUid(), position, type, value)
                .flatMap(BaseMvpModel.<List<GetMicsResponse>>getFunction())
                .map(list -> "操作成功")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 房间里的砸蛋/宝箱入口开关
     */
    public Single<ServiceResult<BoxInfo>> requestBoxSwitchInfo(long uid) {
        // Adds the current ticket and returns the raw ServiceResult without unwrapping, so callers
        // see the response code themselves.
        return api.requestBoxSwitchInfo(uid, CoreManager2.getCore(IAuthCore.class).getTicket())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void requestRoomInfo(long uid, ResultCallback<RoomInfo> callback) {
        ApiManage.requestRoomInfo(uid, callback);
    }

    interface Api {
        @GET("box/switch")
        Single<ServiceResult<BoxInfo>> requestBoxSwitchInfo(@Query("uid") long uid, @Query("ticket") String ticket);
    }
}
