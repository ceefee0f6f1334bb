/*
 * Keeps the shared seat queue in AvRoomDataManager in step with the server. After the user enters
 * the chat room, dealApiMicInfo fetches the seats once and buildMicQueue writes them into the
 * queue in place. startPollingMic then repeats the fetch on a fixed interval and rebuilds the
 * queue on the main thread. Each poll compares seat occupants before and after the rebuild and
 * emits join and leave room events, plus an online-count bus event. After every rebuild, the audio
 * role is set by whether the current user holds an unmuted seat.
 */
package com.evdeza.xchat_core.manager;

import android.util.SparseArray;

import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.RoomMicInfo;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.bean.response.GetMicsResponse;
import com.evdeza.xchat_core.bean.response.PollingMicsResponse;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 麦位信息以服务端（room/getMics）为准：进房时拉取一次建立麦序，之后按房间心跳时间轮询刷新。
 * 麦位 -1 为房主位，0~7 为普通麦位。
 */
public final class MicApiInfoManager {

    private static final int MIN_POSITION = -1;
    private static final int MAX_POSITION = 7;
    private static final int DEFAULT_POLLING_SECONDS = 10;

    private static final MicApiInfoManager INSTANCE = new MicApiInfoManager();

    /**
     * Read once when polling starts, so changing it later affects only the next startPollingMic
     * call.
     */
    private int pollingTime = DEFAULT_POLLING_SECONDS;
    private Disposable pollingDisposable;

    public static MicApiInfoManager getInstance() {
        return INSTANCE;
    }

    private MicApiInfoManager() {
    }

    /**
     * 房间心跳时间（秒），作为轮询间隔；小于等于 0 时用默认值
     */
    public void setPollingTime(int heartbeatTime) {
        pollingTime = heartbeatTime > 0 ? heartbeatTime : DEFAULT_POLLING_SECONDS;
    }

    public int getPollingTime() {
        return pollingTime;
    }

    /**
     * 进入聊天室成功后：记录自己的成员信息，拉取麦位建立麦序
     */
    public ObservableSource<SparseArray<RoomQueueInfo>> dealApiMicInfo(EnterChatRoomResultData data) {
        // The own member is recorded even when the room check below then fails.
        if (data != null && data.getMember() != null) {
            AvRoomDataManager.get().mOwnerMember = data.getMember();
        }
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return Observable.error(new Throwable("RoomInfo is null"));
        }
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // Request errors and unsuccessful results reach the subscriber as errors. buildMicQueue
        // runs here on the io scheduler, while polling calls it on the main thread; both go
        // through the same synchronized method.
        return ApiManage.getServiceInstance().getMics(roomInfo.getUid(), uid)
                .subscribeOn(Schedulers.io())
                .flatMap(BaseMvpModel.<List<GetMicsResponse>>getFunction())
                .map(this::buildMicQueue);
    }

    /**
     * PK 房的麦位与普通房一致（红蓝队由界面按座位区分）
     */
    public ObservableSource<SparseArray<RoomQueueInfo>> dealApiMicInfoByPk(EnterChatRoomResultData data) {
        return dealApiMicInfo(data);
    }

    /**
     * 用服务端麦位列表重建麦序，并按自己是否在麦上设置语音角色
     */
    public synchronized SparseArray<RoomQueueInfo> buildMicQueue(List<GetMicsResponse> mics) {
        SparseArray<RoomQueueInfo> queue = AvRoomDataManager.get().mMicQueueMemberMap;
        // Seeds the nine seats -1 to 7 with empty entries so the queue always has them, even when
        // the server omits a seat; existing entries keep their objects.
        for (int position = MIN_POSITION; position <= MAX_POSITION; position++) {
            if (queue.get(position) == null) {
                RoomMicInfo micInfo = new RoomMicInfo();
                micInfo.setPosition(position);
                queue.put(position, new RoomQueueInfo(micInfo, null));
            }
        }
        if (mics != null) {
            for (GetMicsResponse response : mics) {
                // Seats outside -1..7 sent by the server are added too, as new entries.
                RoomQueueInfo queueInfo = queue.get(response.position);
                if (queueInfo == null) {
                    queueInfo = new RoomQueueInfo(new RoomMicInfo(), null);
                    queue.put(response.position, queueInfo);
                }
                RoomMicInfo micInfo = queueInfo.mRoomMicInfo == null ? new RoomMicInfo() : queueInfo.mRoomMicInfo;
                micInfo.setPosition(response.position);
                micInfo.setPosState(response.posState);
                micInfo.setMicState(response.micState);
                queueInfo.mRoomMicInfo = micInfo;
                UserInfo user = response.user;
                // An empty seat clears its member, user info and hat gifts, so account lookups no
                // longer find the previous occupant.
                if (user == null) {
                    queueInfo.mChatRoomMember = null;
                    queueInfo.userInfoBean = null;
                    queueInfo.hatGiftList = null;
                } else {
                    String account = String.valueOf(user.getUid());
                    ChatRoomMember member = queueInfo.mChatRoomMember;
                    // The existing member object is reused only when the account is unchanged, so
                    // data already on it for that user stays; a new occupant gets a fresh member.
                    if (member == null || !account.equals(member.getAccount())) {
                        member = new ChatRoomMember();
                        member.setAccount(account);
                    }
                    member.setNick(user.getNick());
                    member.setAvatar(user.getAvatar());
                    queueInfo.mChatRoomMember = member;
                    queueInfo.userInfoBean = MicUserManager.toMicUserInfo(user);
                    queueInfo.gender = user.getGender();
                }
            }
        }
        updateOwnRole(queue);
        return queue;
    }

    private void updateOwnRole(SparseArray<RoomQueueInfo> queue) {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        int position = AvRoomDataManager.get().getMicPosition(uid);
        if (position == AvRoomDataManager.NOT_ON_MIC) {
            RtcEngineManager.get().setRole(RtcEngineManager.ROLE_AUDIENCE);
            return;
        }
        RoomQueueInfo queueInfo = queue.get(position);
        // A muted seat keeps the user as audience even while seated; only an unmuted seat makes
        // them a broadcaster.
        boolean micMute = queueInfo.mRoomMicInfo != null && queueInfo.mRoomMicInfo.isMicMute();
        RtcEngineManager.get().setRole(micMute ? RtcEngineManager.ROLE_AUDIENCE : RtcEngineManager.ROLE_BROADCASTER);
    }

    /**
     * 开始轮询麦位（room/polling，间隔为房间心跳时间），每次刷新后发出事件 2001，并通知在线人数
     */
    public synchronized void startPollingMic(long roomUid) {
        // Any earlier polling is disposed first, so at most one poll runs; a non-positive roomUid
        // just stops it.
        stopPollingMic();
        if (roomUid <= 0) {
            return;
        }
        // The first request fires after one full interval, not immediately.
        pollingDisposable = Observable.interval(pollingTime, pollingTime, TimeUnit.SECONDS)
                .flatMap(tick -> {
                    long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
                    return ApiManage.getServiceInstance().pollingMics(roomUid)
                            .flatMap(BaseMvpModel.<PollingMicsResponse>getFunction())
                            .onErrorResumeNext(Observable.empty());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(polled -> {
                    RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                    // Results that arrive after the user leaves or switches rooms are dropped
                    // rather than written into the new room's queue.
                    if (roomInfo == null || roomInfo.getUid() != roomUid) {
                        return;
                    }
                    // Occupants are captured before the rebuild because buildMicQueue changes the
                    // same map that occupants() reads.
                    SparseArray<String> before = occupants();
                    buildMicQueue(polled.mics);
                    noticeSeatChanges(before);
                    IMNetEaseManager.get().pollongNoticeMic();
                    EventBus.getDefault().post(new AppEventBusBean("tag_polling_mic_update_online_num_bus_key", polled.onlineNum));
                }, Throwable::printStackTrace);
    }

    private SparseArray<String> occupants() {
        SparseArray<String> out = new SparseArray<>();
        SparseArray<RoomQueueInfo> queue = AvRoomDataManager.get().mMicQueueMemberMap;
        for (int i = 0; i < queue.size(); i++) {
            ChatRoomMember member = queue.valueAt(i).mChatRoomMember;
            out.put(queue.keyAt(i), member == null ? null : member.getAccount());
        }
        return out;
    }

    /**
     * 轮询发现的上麦（事件 9）、下麦（事件 6），与服务端麦位消息 381/382 发出的事件相同
     */
    private void noticeSeatChanges(SparseArray<String> before) {
        // Compares seats -1 to 7 by account. Example: seat 2 changing from "100" to "200" emits
        // only event 9 for "200", with no event 6 for "100". Changing from "100" to empty emits
        // event 6 for "100", and unchanged seats emit nothing.
        SparseArray<String> now = occupants();
        for (int position = MIN_POSITION; position <= MAX_POSITION; position++) {
            String was = before.get(position);
            String is = now.get(position);
            if (is != null && !is.equals(was)) {
                IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent()
                        .setEvent(9).setMicPosition(position).setAccount(is));
            } else if (is == null && was != null) {
                IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent()
                        .setEvent(6).setMicPosition(position).setAccount(was));
            }
        }
    }

    public synchronized void stopPollingMic() {
        // Clearing the field makes a repeated call do nothing.
        if (pollingDisposable != null) {
            pollingDisposable.dispose();
            pollingDisposable = null;
        }
    }
}
