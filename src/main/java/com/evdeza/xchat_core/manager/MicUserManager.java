/*
 * Fills the shared seat queue with user details. dealMicMemberUserId first writes seat data from
 * the chat room queue and returns the seated uids. dealMicChatRoomMemberFromHttp then fetches
 * profiles and hat gifts for those uids and writes both back, matching users to seats by account.
 * Hat gift requests fall back to an empty list, while profile requests pass their errors on, and
 * results are applied on the main thread. updateQueueUserInfo also tells the room about a profile
 * change, through a local notice and a chat room message.
 */
package com.evdeza.xchat_core.manager;

import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.im.custom.bean.UpdateUserAttachment;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.bean.MicUserInfoBean;
import com.evdeza.xchat_core.user.bean.MicUserHatGiftBean;
import com.evdeza.xchat_core.user.bean.RxSingleOnceUserBean;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.util.Entry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 麦上用户资料：通过 http 拉取用户信息和帽子礼物，填到 AvRoomDataManager 的麦序里。
 */
public final class MicUserManager {

    private static final MicUserManager INSTANCE = new MicUserManager();

    public static MicUserManager getInstance() {
        return INSTANCE;
    }

    private MicUserManager() {
    }

    /**
     * Requires a non-null user; its uid becomes the string userId that seat lookups match against.
     */
    public static MicUserInfoBean toMicUserInfo(UserInfo user) {
        MicUserInfoBean bean = new MicUserInfoBean();
        bean.userId = String.valueOf(user.getUid());
        bean.nickName = user.getNick();
        bean.avatar = user.getAvatar();
        bean.gender = user.getGender();
        bean.headwear = user.realmGet$ornamentsUrl();
        bean.carUrl = user.realmGet$driverUrl();
        return bean;
    }

    private Observable<List<UserInfo>> requestUsers(List<String> uids) {
        return ApiManage.getServiceInstance().getUsersInfo(uids)
                .flatMap(BaseMvpModel.<List<UserInfo>>getFunction())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 拉取帽子礼物，失败时当作没有帽子礼物
     */
    private Observable<List<MicUserHatGiftBean>> requestHatGifts(List<String> uids) {
        // onErrorReturnItem comes after the unwrap, so both network errors and unsuccessful
        // results yield an empty list and never fail a zip with the profile request.
        return ApiManage.getServiceInstance().getUserMicHatGift(uids)
                .flatMap(BaseMvpModel.<List<MicUserHatGiftBean>>getFunction())
                .onErrorReturnItem(new ArrayList<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 上麦的用户：拉取资料与帽子礼物
     */
    public Single<RxSingleOnceUserBean> getUpMicRoomMemberFromHttp(String account) {
        List<String> uids = new ArrayList<>(1);
        uids.add(account);
        // Zip pairs the single profile list with the single hat list, and singleOrError turns that
        // one emission into the Single. An empty profile list fails it, while a missing hat entry
        // just leaves the hat gift null.
        return Observable.zip(requestUsers(uids), requestHatGifts(uids), (users, hats) -> {
            if (users.isEmpty()) {
                throw new IllegalStateException("用户信息为空: " + account);
            }
            RxSingleOnceUserBean bean = new RxSingleOnceUserBean();
            bean.micUserInfoBean = toMicUserInfo(users.get(0));
            bean.micUserHatGiftBean = hats.isEmpty() ? null : hats.get(0);
            return bean;
        }).singleOrError().observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 聊天室麦序队列（key 麦位，value 成员 json）写入麦序，返回麦上用户的 uid 列表。
     * 队列里没有的麦位清空。
     */
    public List<String> dealMicMemberUserId(List<Entry<String, String>> entries) {
        SparseArray<RoomQueueInfo> queue = AvRoomDataManager.get().mMicQueueMemberMap;
        Map<Integer, JSONObject> members = new HashMap<>();
        if (entries != null) {
            for (Entry<String, String> entry : entries) {
                try {
                    // A non-numeric key or an unparsable value drops only that entry; the seat it
                    // named is then treated as empty below.
                    members.put(Integer.parseInt(entry.key), JSON.parseObject(entry.value));
                } catch (Exception ignored) {
                    // 无效的麦位数据
                }
            }
        }
        List<String> uids = new ArrayList<>();
        // Only seats already in the queue are updated, and entries for other keys are ignored.
        // Each occupied seat gets a new member object, and the uids come back in ascending seat
        // order.
        for (int i = 0; i < queue.size(); i++) {
            RoomQueueInfo queueInfo = queue.valueAt(i);
            JSONObject object = members.get(queue.keyAt(i));
            if (object == null || TextUtils.isEmpty(object.getString("uid"))) {
                queueInfo.mChatRoomMember = null;
                queueInfo.userInfoBean = null;
                queueInfo.hatGiftList = null;
                continue;
            }
            ChatRoomMember member = new ChatRoomMember();
            member.setAccount(object.getString("uid"));
            member.setNick(object.getString("nick"));
            member.setAvatar(object.getString("avatar"));
            queueInfo.mChatRoomMember = member;
            // A missing gender reads as 0 through getIntValue.
            queueInfo.gender = object.getIntValue("gender");
            uids.add(member.getAccount());
        }
        return uids;
    }

    /**
     * 根据麦上用户 uid 拉取资料和帽子礼物，填进麦序
     */
    public Observable<SparseArray<RoomQueueInfo>> dealMicChatRoomMemberFromHttp(List<String> uids) {
        SparseArray<RoomQueueInfo> queue = AvRoomDataManager.get().mMicQueueMemberMap;
        // With no seated users there is no request, and the current queue is emitted as it is.
        if (uids == null || uids.isEmpty()) {
            return Observable.just(queue);
        }
        // Both requests switch to the main thread before zipping, so the combiner writes into the
        // shared queue there; a failed profile request fails the whole stream.
        return Observable.zip(requestUsers(uids).observeOn(AndroidSchedulers.mainThread()),
                requestHatGifts(uids).observeOn(AndroidSchedulers.mainThread()), (users, hats) -> {
            for (UserInfo user : users) {
                // Profiles are matched to seats by account, so a user without a seat is skipped
                // and the order of the response does not matter.
                RoomQueueInfo queueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByAccount(String.valueOf(user.getUid()));
                if (queueInfo != null) {
                    queueInfo.userInfoBean = toMicUserInfo(user);
                    queueInfo.gender = user.getGender();
                }
            }
            applyHatGifts(queue, hats);
            return queue;
        });
    }

    /**
     * 刷新麦上用户的帽子礼物
     */
    public Observable<SparseArray<RoomQueueInfo>> refreshMicUserHatGift() {
        SparseArray<RoomQueueInfo> queue = AvRoomDataManager.get().mMicQueueMemberMap;
        List<String> uids = new ArrayList<>();
        for (int i = 0; i < queue.size(); i++) {
            RoomQueueInfo queueInfo = queue.valueAt(i);
            // The user info id is preferred over the member account when both exist.
            if (queueInfo.userInfoBean != null && !TextUtils.isEmpty(queueInfo.userInfoBean.userId)) {
                uids.add(queueInfo.userInfoBean.userId);
            } else if (queueInfo.mChatRoomMember != null && !TextUtils.isEmpty(queueInfo.mChatRoomMember.getAccount())) {
                uids.add(queueInfo.mChatRoomMember.getAccount());
            }
        }
        if (uids.isEmpty()) {
            return Observable.just(queue);
        }
        return requestHatGifts(uids)
                .observeOn(AndroidSchedulers.mainThread())
                .map(hats -> {
                    applyHatGifts(queue, hats);
                    return queue;
                });
    }

    private void applyHatGifts(SparseArray<RoomQueueInfo> queue, List<MicUserHatGiftBean> hats) {
        for (int i = 0; i < queue.size(); i++) {
            RoomQueueInfo queueInfo = queue.valueAt(i);
            String account = queueInfo.userInfoBean != null ? queueInfo.userInfoBean.userId
                    : queueInfo.mChatRoomMember != null ? queueInfo.mChatRoomMember.getAccount() : null;
            // Each seat's hat gifts are reset before matching, so an empty seat, or a seated user
            // missing from the response, ends up with null. The first entry with the same user id
            // wins.
            queueInfo.hatGiftList = null;
            if (account == null || hats == null) {
                continue;
            }
            for (MicUserHatGiftBean hat : hats) {
                if (Objects.equals(hat.userId, account)) {
                    queueInfo.hatGiftList = hat.hatGiftList;
                    break;
                }
            }
        }
    }

    /**
     * 麦上用户资料有更新（换装扮、改昵称等）时更新麦序
     *
     * @return true 表示该用户在麦上并已更新
     */
    public boolean uploadMicUerInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return false;
        }
        // Only seated users are updated; nick and avatar also go to the member object so both seat
        // fields agree.
        RoomQueueInfo queueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByAccount(String.valueOf(userInfo.getUid()));
        if (queueInfo == null) {
            return false;
        }
        queueInfo.userInfoBean = toMicUserInfo(userInfo);
        queueInfo.gender = userInfo.getGender();
        if (queueInfo.mChatRoomMember != null) {
            queueInfo.mChatRoomMember.setNick(userInfo.getNick());
            queueInfo.mChatRoomMember.setAvatar(userInfo.getAvatar());
        }
        return true;
    }

    /**
     * 自己的装扮变化后：更新麦序，本地通知（1002），并发一条 35/351 房间消息让房间里的其他人更新
     */
    public void updateQueueUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        // The queue is updated whether or not a room is open; the notice and message below need a
        // current room.
        uploadMicUerInfo(userInfo);
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        UpdateUserAttachment attachment = new UpdateUserAttachment(35, 351);
        attachment.userInfo = userInfo;
        IMNetEaseManager.get().noticeUserInfoUpdate(attachment);
        // The send result is ignored apart from printing errors, and the subscription is not kept.
        IMNetEaseManager.get().sendChatRoomMessage(
                ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(roomInfo.getRoomId()), attachment), false)
                .subscribe(message -> {
                }, Throwable::printStackTrace);
    }
}
