/*
 * Fetches members of the chat room the user is in now through the NetEase chat room SDK and wraps
 * each callback-based fetch in an RxJava Single. queryOnlineList and queryGuestList share
 * fetchMembers, while queryBlackList runs the same kind of fetch with its own filter on the
 * result. All three read the current room from AvRoomDataManager when called and return a failed
 * Single at once when there is none. markBlackList hands the room id, as a string, and the
 * callback straight to IMNetEaseManager.
 */
package com.evdeza.xchat_core.room.model;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.netease.nimlib.sdk.NIMChatRoomSDK;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

/**
 * 聊天室成员查询（在线固定成员、游客、黑名单，均走 SDK）
 */
public class RoomBaseModel extends BaseMvpModel {

    /**
     * Used only by queryBlackList. Each page of 100 is filtered on the client, so a page can hold
     * fewer blacklisted members, even none, and an empty result alone does not show that the list
     * has ended.
     */
    private static final int PAGE_SIZE = 100;

    /**
     * The outcome of the SDK call arrives on callback, not as a return value.
     */
    public void markBlackList(long roomId, String account, boolean black, ResultCallback<ChatRoomMember> callback) {
        IMNetEaseManager.get().markBlackListBySdk(String.valueOf(roomId), account, black, callback);
    }

    /**
     * 当前房间在线的固定成员（房主、管理员等）
     */
    public Single<List<ChatRoomMember>> queryOnlineList(int limit) {
        // The start time is always 0, so this returns a single page of at most limit members.
        return fetchMembers(MemberQueryType.ONLINE_NORMAL, 0, limit);
    }

    /**
     * 当前房间的游客，time 为上一页最后一个游客的进房时间（第一页传 0）
     */
    public Single<List<ChatRoomMember>> queryGuestList(int limit, long time) {
        return fetchMembers(MemberQueryType.GUEST, time, limit);
    }

    /**
     * The room check runs when this method is called, but the SDK request runs only once the
     * Single is subscribed, because it sits inside Single.create.
     */
    private Single<List<ChatRoomMember>> fetchMembers(MemberQueryType type, long time, int limit) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return Single.error(new Throwable("不在房间内"));
        }
        return Single.create(emitter -> NIMChatRoomSDK.getChatRoomService()
                .fetchRoomMembers(String.valueOf(roomInfo.getRoomId()), type, time, limit)
                .setCallback(new RequestCallback<List<ChatRoomMember>>() {
                    @Override
                    public void onSuccess(List<ChatRoomMember> param) {
                        // An RxJava Single cannot emit null, so a null list from the SDK becomes
                        // an empty list.
                        emitter.onSuccess(param == null ? new ArrayList<>() : param);
                    }

                    @Override
                    public void onFailed(int code) {
                        // Only the numeric SDK code survives, as part of the message text.
                        emitter.onError(new Exception("错误码: " + code));
                    }

                    @Override
                    public void onException(Throwable exception) {
                        emitter.onError(exception);
                    }
                }));
    }

    /**
     * 当前房间的黑名单成员，offset 为上一页最后一个成员的时间（第一页传 0）
     */
    public Single<List<ChatRoomMember>> queryBlackList(int offset) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return Single.error(new Throwable("不在房间内"));
        }
        // Asks for NORMAL members from offset onward and keeps only the blacklisted ones.
        return Single.create(emitter -> NIMChatRoomSDK.getChatRoomService()
                .fetchRoomMembers(String.valueOf(roomInfo.getRoomId()), MemberQueryType.NORMAL, offset, PAGE_SIZE)
                .setCallback(new RequestCallback<List<ChatRoomMember>>() {
                    @Override
                    public void onSuccess(List<ChatRoomMember> param) {
                        // The SDK's page order is kept. A null page gives an empty list, not an
                        // error.
                        List<ChatRoomMember> blacks = new ArrayList<>();
                        if (param != null) {
                            for (ChatRoomMember member : param) {
                                if (member.isInBlackList()) {
                                    blacks.add(member);
                                }
                            }
                        }
                        emitter.onSuccess(blacks);
                    }

                    @Override
                    public void onFailed(int code) {
                        emitter.onError(new Exception("错误码: " + code));
                    }

                    @Override
                    public void onException(Throwable exception) {
                        emitter.onError(exception);
                    }
                }));
    }
}
