/*
 * Manages the party room's microphone seats. It reads the current room and seat queue from
 * AvRoomDataManager, decides which actions a tap on a seat or avatar offers, and sends seat
 * changes (up, down, invite, lock, unlock, open, close) through HomePartyModel, ApiManage and
 * IMNetEaseManager. Results come back through callbacks or Rx subscriptions and reach the screen
 * only through getMvpView(), which is checked for null each time because the view can detach while
 * a request is in flight. Most actions return early when no current room is set. Long-lived
 * subscriptions are kept in fields and released in onDestroyPresenter, and charm values go into a
 * static map shared by every instance.
 */
package com.evdeza.xchat_core.room.presenter;

import android.text.TextUtils;
import android.util.SparseArray;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.RoomMicInfo;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.bean.response.GetMicsResponse;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.RoomCharmResponse;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.home.bean.BoxInfo;
import com.evdeza.xchat_core.im.custom.bean.UpdateUserAttachment;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.MicUserManager;
import com.evdeza.xchat_core.manager.UserInfoCacheManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.model.AvRoomModel;
import com.evdeza.xchat_core.room.model.HomePartyModel;
import com.evdeza.xchat_core.room.view.IHomePartyView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * @Describe 首页-派对房
 */
public class HomePartyPresenter extends BaseMvpPresenter<IHomePartyView> {
    private final HomePartyModel mHomePartyMode;
    private final AvRoomModel mAvRoomModel;
    /**
     * True when no lock request is outstanding. lockMicroPhone clears it before sending and both
     * callbacks set it back, so a second tap while the first is waiting is dropped.
     */
    private boolean mIsLockMicPosResultSuccess = true;
    /**
     * Same guard for unlocking: cleared before an unlock request and set back by either outcome of
     * the subscription.
     */
    private boolean mIsUnLockMicPosResultSuccess = true;
    private Disposable reconnectDisposable;
    private Disposable unLoackMicDisposable;
    private Disposable inviteMicDisposable;
    private Disposable refreshHatGiftDisposable;
    private Disposable charmValueDisposable;
    /**
     * Static, so every presenter shares it. It maps a user id written as decimal text to that
     * user's charm entry, and each successful requestRoomCharmValue replaces its whole contents.
     */
    public static ConcurrentHashMap<String, RoomCharmResponse> mCharmValueMap = new ConcurrentHashMap<>();

    public HomePartyPresenter() {
        mHomePartyMode = new HomePartyModel();
        mAvRoomModel = new AvRoomModel();
    }

    /**
     * Used when an owner or admin taps a seat. The view gets a dialog with the seat's mic info and
     * the owner uid only when the queue has an entry for that position.
     */
    private void onOwnerUpMicroClick(int micPosition, long roomUid) {
        RoomQueueInfo queueMemberInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(micPosition);
        if (queueMemberInfo == null)
            return;
        if (getMvpView() != null) {
            getMvpView().showOwnerClickDialog(queueMemberInfo.mRoomMicInfo, micPosition, roomUid);
        }
    }

    /**
     * Builds the action list for a tap on a seated member's avatar. The view supplies every
     * candidate item in a SparseArray keyed by number. This method picks keys by the viewer's role
     * (owner, admin, other), by whether the tapped member is the viewer, and by the member's mute,
     * admin and owner status, then passes the list and the account to the dialog. It returns
     * silently when there is no room, no queue entry, or the entry lacks member or mic info.
     */
    public void avatarClick(final int position) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        RoomQueueInfo queueMemberInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(position);
        if (queueMemberInfo == null)
            return;
        ChatRoomMember chatRoomMember = queueMemberInfo.mChatRoomMember;
        RoomMicInfo mRoomMicInfo = queueMemberInfo.mRoomMicInfo;
        if (chatRoomMember == null || mRoomMicInfo == null)
            return;
        // True when the tapped member is the logged-in user. The numeric uid is turned into text
        // to match the chat-room account string.
        boolean judgeEquals = Objects.equals(String.valueOf(CoreManager2.get(IAuthCore.class).getCurrentUid()), chatRoomMember.getAccount());
        boolean isMicAdmin = AvRoomDataManager.get().isRoomAdmin(chatRoomMember.getAccount());
        boolean isMicOwner = AvRoomDataManager.get().isRoomOwner(chatRoomMember.getAccount());
        List buttonItems = new ArrayList<>();
        if (getMvpView() == null) {
            return;
        }
        SparseArray byPositionAvatarClickButtonItemList = getMvpView().getAvatarButtonItemList(position, chatRoomMember, roomInfo);
        // Key 16 is added first for every viewer in every branch.
        buttonItems.add(byPositionAvatarClickButtonItemList.get(16));

        // Owner branch. Example: the owner taps another member who is unmuted and not an admin,
        // which gives keys 16, 0, 15, 2, 10, 7, 8. If that member is muted, 10 becomes 6, and if
        // the member is an admin, 7 becomes 11. On the owner's own seat the keys are 16 and 5,
        // plus 6 when muted.
        if ((AvRoomDataManager.get().isRoomOwner())) {
            if (judgeEquals) {
                buttonItems.add(byPositionAvatarClickButtonItemList.get(5));
                if (mRoomMicInfo.isMicMute()) {
                    buttonItems.add(byPositionAvatarClickButtonItemList.get(6));
                }
            } else {
                buttonItems.add(byPositionAvatarClickButtonItemList.get(0));
                buttonItems.add(byPositionAvatarClickButtonItemList.get(15));
                buttonItems.add(byPositionAvatarClickButtonItemList.get(2));
                buttonItems.add(byPositionAvatarClickButtonItemList.get(mRoomMicInfo.isMicMute() ? 6 : 10));
                buttonItems.add(byPositionAvatarClickButtonItemList.get(isMicAdmin ? 11 : 7));
                buttonItems.add(byPositionAvatarClickButtonItemList.get(8));
            }
        } else if (AvRoomDataManager.get().isRoomAdmin()) {
            if (judgeEquals) {
                buttonItems.add(byPositionAvatarClickButtonItemList.get(5));
                if (mRoomMicInfo.isMicMute()) {
                    buttonItems.add(byPositionAvatarClickButtonItemList.get(6));
                }
            } else {
                buttonItems.add(byPositionAvatarClickButtonItemList.get(0));
                buttonItems.add(byPositionAvatarClickButtonItemList.get(15));
                if (!isMicAdmin && !isMicOwner) {
                    buttonItems.add(byPositionAvatarClickButtonItemList.get(2));
                    buttonItems.add(byPositionAvatarClickButtonItemList.get(mRoomMicInfo.isMicMute() ? 6 : 10));
                    buttonItems.add(byPositionAvatarClickButtonItemList.get(8));
                } else {
                    if (mRoomMicInfo.isMicMute()) {
                        buttonItems.add(byPositionAvatarClickButtonItemList.get(6));
                    }
                }
            }
        } else {
            // Ordinary viewers get 16 and 5 on their own seat and 16, 0 and 15 on anyone else's.
            // Mute state is not considered.
            if (judgeEquals) {
                buttonItems.add(byPositionAvatarClickButtonItemList.get(5));
            } else {
                buttonItems.add(byPositionAvatarClickButtonItemList.get(0));
                buttonItems.add(byPositionAvatarClickButtonItemList.get(15));
            }
        }
        if (getMvpView() != null) {
            getMvpView().showMicAvatarClickDialog(buttonItems, chatRoomMember.getAccount());
        }
    }

    /**
     * 聊天室重连
     * 获取队列信息
     */
    public void chatRoomReConnect(RoomQueueInfo roomQueueInfo) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        // After a one-second delay on the main-thread scheduler, this fetches the room's seats,
        // resolves each seat's user id, then loads those users' info over HTTP. bindToLifecycle
        // ties the chain to the presenter, and the field lets onDestroyPresenter dispose it.
        reconnectDisposable = mHomePartyMode.queryRoomMicInfo(String.valueOf(roomInfo.getRoomId()))
                .delay(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .map(MicUserManager.getInstance()::dealMicMemberUserId)
                .flatMap(MicUserManager.getInstance()::dealMicChatRoomMemberFromHttp)//根据麦位成员的userId去拉取userinfo
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(array -> {
                    if (getMvpView() != null) {
                        getMvpView().chatRoomReConnectView();
                    }
                    // roomQueueInfo is the seat the user held before the drop. The user is put
                    // back only if that position is now empty or still shows the same account. If
                    // someone else has taken it, nothing is changed.
                    if (roomQueueInfo != null && roomQueueInfo.mChatRoomMember != null && roomQueueInfo.mRoomMicInfo != null) {
                        RoomQueueInfo temp = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(roomQueueInfo.mRoomMicInfo.getPosition());
                        String account = roomQueueInfo.mChatRoomMember.getAccount();

                        if (temp != null) {
                            if (temp.mChatRoomMember == null || Objects.equals(account, temp.mChatRoomMember.getAccount())) {
                                //清除原先残留数据
                                temp.mChatRoomMember = null;
                                temp.userInfoBean = null;
                                // Passed with admin set to true, the same way inviteMicroPhone
                                // seats the owner.
                                upMicroPhone(roomQueueInfo.mRoomMicInfo.getPosition(), account, true);
                            }
                        }
                    }
                    // The cached seat is cleared once the reply is handled, whether or not it was
                    // restored. On error the cache stays in place.
                    IMNetEaseManager.get().mCacheRoomQueueInfo = null;
                }, e -> {
                    e.printStackTrace();
                    Logger.i("断网重连获取队列信息失败....");
                });
    }

    public void closeMicroPhone(int position) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        // Both log lines use the room owner's uid, not the seat holder's.
        mHomePartyMode.closeMicroPhone(position, roomInfo.getUid(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.i("用户%1$s闭麦成功: %2$s", String.valueOf(roomInfo.getUid()), data);
            }

            @Override
            public void onFail(int code, String error) {
                Logger.i("用户%1$s闭麦失败: %2$s", String.valueOf(roomInfo.getUid()), error);
            }
        });
    }

    public void downMicroPhone(long micUid, int position, boolean isKick) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        // Two requests go out without waiting for each other: the HTTP down-mic report for the
        // owner's room and micUid, then the chat-room seat change by position.
        requestDownMic(roomInfo.getUid(), micUid);

        String currentUid = String.valueOf(CoreManager2.get(IAuthCore.class).getCurrentUid());
        mHomePartyMode.downMicroPhone(position, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.i("用户%1$s下麦成功：%2$s", currentUid, data);
                // kickDownMicroPhoneSuccess fires only when isKick is false, so callers that pass
                // true get no view callback.
                if (!isKick) {
                    if (getMvpView() != null) {

                        getMvpView().kickDownMicroPhoneSuccess();
                    }
                }
            }

            @Override
            public void onFail(int code, String error) {
                Logger.i("用户%1$s下麦失败：%2$s----", currentUid, error);
            }
        });
    }

    /**
     * 邀请上麦
     */
    public void inviteMicroPhone(long uid, int position) {
        // Users who are already seated are ignored. The room owner is seated directly with admin
        // true instead of receiving an invitation. Anyone else gets an invite whose result is only
        // logged.
        if (AvRoomDataManager.get().isOnMic(uid)) {
            return;
        }
        if (AvRoomDataManager.get().isOwner(uid)) {
            upMicroPhone(position, String.valueOf(uid), true);
        } else {
            inviteMicDisposable = mHomePartyMode.inviteMicroPhone(uid, position).subscribe((message, throwable) -> {
                if (throwable != null) {
                    Logger.i("邀请用户%d上麦失败!!!" + uid);
                } else {
                    Logger.i("邀请用户%d上麦成功!!!" + uid);
                }
            });
        }
    }

    public void lockMicroPhone(int position, long currentUid) {
        // Drops the call while an earlier lock is pending. The position, currentUid and auth
        // ticket are sent together, and either callback re-arms the guard.
        if (!mIsLockMicPosResultSuccess) {
            return;
        }
        mIsLockMicPosResultSuccess = false;
        mHomePartyMode.lockMicroPhone(position, String.valueOf(currentUid), CoreManager2.get(IAuthCore.class).getTicket(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.i("用户%1$s锁坑成功: %2$s", String.valueOf(currentUid), data);
                mIsLockMicPosResultSuccess = true;
            }

            @Override
            public void onFail(int code, String error) {
                Logger.i("用户%1$s锁坑失败: %2$s", String.valueOf(currentUid), error);

                mIsLockMicPosResultSuccess = true;
            }
        });
    }

    public void microPhonePositionClick(int position, ChatRoomMember chatRoomMember) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        String currentUid = String.valueOf(CoreManager2.get(IAuthCore.class).getCurrentUid());
        // Owners and admins get the seat dialog instead of taking the seat. Everyone else requests
        // the seat for themselves with admin false.
        if (AvRoomDataManager.get().isRoomOwner(currentUid) || AvRoomDataManager.get().isRoomAdmin(currentUid)) {
            onOwnerUpMicroClick(position, roomInfo.getUid());
        } else {
            upMicroPhone(position, currentUid, false);
        }
    }

    @Override
    public void onDestroyPresenter() {
        // Disposes each stored subscription and nulls its field, so a second call skips them.
        super.onDestroyPresenter();
        if (reconnectDisposable != null) {
            reconnectDisposable.dispose();
            reconnectDisposable = null;
        }
        if (unLoackMicDisposable != null) {
            unLoackMicDisposable.dispose();
            unLoackMicDisposable = null;
        }

        if (inviteMicDisposable != null) {
            inviteMicDisposable.dispose();
            inviteMicDisposable = null;
        }

        if (refreshHatGiftDisposable != null) {
            refreshHatGiftDisposable.dispose();
            refreshHatGiftDisposable = null;
        }
        if (charmValueDisposable != null) {
            charmValueDisposable.dispose();
            charmValueDisposable = null;
        }
    }

    public void openMicroPhone(int position) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        // Mirrors closeMicroPhone with the opposite model call. Results are only logged.
        mHomePartyMode.openMicroPhone(position, roomInfo.getUid(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.i("用户%1$s开麦成功: %2$s", String.valueOf(roomInfo.getUid()), data);
            }

            @Override
            public void onFail(int code, String error) {
                Logger.i("用户%1$s开麦失败: %2$s", String.valueOf(roomInfo.getUid()), error);
            }
        });
    }

    public void refreshHatGiftInfo() {
        // Each emission of the refreshed seat array only triggers a redraw of the seat views; the
        // array itself is not read here.
        refreshHatGiftDisposable = MicUserManager.getInstance().refreshMicUserHatGift().subscribe((Consumer<SparseArray<RoomQueueInfo>>) array -> {
            if (getMvpView() != null) {
                getMvpView().refreshMicPosition();
            }
        }, (Consumer<Throwable>) e -> {
            Logger.e("更新麦位帽子礼物错误==" + e.getMessage());
        });
    }

    public void requestBoxSwitchInfo(long uid) {
        mHomePartyMode.requestBoxSwitchInfo(uid)
                .subscribe(new OldHttpObserver<ServiceResult<BoxInfo>>() {
                    @Override
                    public void onSuccess(ServiceResult<BoxInfo> result) {
                        // The view gets the box info only when the body's success flag is set and
                        // a view is attached. Transport failures do nothing.
                        if (result.isSuccess() && getMvpView() != null) {
                            getMvpView().requestBoxSwitchInfoSuccess(result.getData());
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                    }
                });
    }

    /**
     * Reports a seat removal to the HTTP API with the current user's uid between roomUid and
     * micUid. Neither callback acts on the reply.
     */
    public void requestDownMic(long roomUid, long micUid) {
        ApiManage.downMic(roomUid, CoreManager2.get(IAuthCore.class).getCurrentUid(), micUid,
                new ResultCallback<List<GetMicsResponse>>() {
                    @Override
                    public void onSuccess(List<GetMicsResponse> data) {

                    }

                    @Override
                    public void onFail(int code, String error) {

                    }
                });
    }

    public void requestRoomCharmValue(long roomUid) {
        // Disposes any earlier charm request first, so a late reply from it cannot overwrite a
        // newer one.
        if (charmValueDisposable != null) {
            charmValueDisposable.dispose();
            charmValueDisposable = null;
        }
        charmValueDisposable = ApiManage.roomCharmList(roomUid,
                CoreManager2.get(IAuthCore.class).getCurrentUid(),
                new ResultCallback<List<RoomCharmResponse>>() {
                    @Override
                    public void onSuccess(List<RoomCharmResponse> data) {
                        if (data != null) {
                            // Clear, then refill. For a uid of 1001 the key is the text "1001".
                            // Null data leaves the old map as it is and skips the view callback.
                            mCharmValueMap.clear();
                            for (RoomCharmResponse profit : data) {
                                mCharmValueMap.put(profit.uid + "", profit);
                            }
                            if (getMvpView() != null) {
                                getMvpView().requestCharmValueSuccess();
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String error) {

                    }
                });
    }

    /**
     * Counterpart of requestDownMic that also sends the seat position. The reply is not used.
     */
    public void requestUpMic(long roomUid, long micUid, int position) {
        ApiManage.upMic(roomUid, CoreManager2.get(IAuthCore.class).getCurrentUid(), micUid, position,
                new ResultCallback<List<GetMicsResponse>>() {
                    @Override
                    public void onSuccess(List<GetMicsResponse> data) {

                    }

                    @Override
                    public void onFail(int code, String error) {

                    }
                });
    }

    public void sendTextMsg(String message) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // A null or empty message, or no current room, means nothing is sent.
        if (roomInfo == null || TextUtils.isEmpty(message)) {
            return;
        }
        IMNetEaseManager.get().sendTextMsg(roomInfo.getRoomId(), message).subscribe((message1, throwable) -> {
            if (throwable != null) {
                Logger.e("发送房间信息失败:" + throwable.getMessage());
            } else {
                // On success the sent message is added to the local message list at once.
                IMNetEaseManager.get().addMessagesImmediately(message1);
                Logger.i("发送房间信息成功:" + message1);
            }
        });
    }

    public void unLockMicroPhone(int position) {
        if (!mIsUnLockMicPosResultSuccess) {
            return;
        }
        mIsUnLockMicPosResultSuccess = false;
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        String roomOwnerUid = String.valueOf(roomInfo.getUid());
        // The unlock is sent only when isRoomAdmin() or isRoomOwner(owner uid) holds. The request
        // carries the owner uid and auth ticket, and both outcomes re-arm the guard.
        if (AvRoomDataManager.get().isRoomAdmin() || AvRoomDataManager.get().isRoomOwner(roomOwnerUid)) {

            unLoackMicDisposable = mHomePartyMode.unLockMicroPhone(position, roomOwnerUid, CoreManager2.get(IAuthCore.class).getTicket())
                    .subscribe(data -> {
                        Logger.i("用户%1$s解麦成功: %2$s", String.valueOf(roomOwnerUid), data);
                        mIsUnLockMicPosResultSuccess = true;
                    }, e -> {
                        Logger.i("用户%1$s解麦失败: %2$s", String.valueOf(roomOwnerUid), e.getMessage());
                        mIsUnLockMicPosResultSuccess = true;
                    });
        }
    }

    public void upMicroPhone(int position, String uId, boolean admin) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        // uId must be decimal text, because Long.valueOf throws NumberFormatException otherwise.
        // The HTTP report and the chat-room seat request are both sent, and their results are only
        // logged.
        requestUpMic(roomInfo.getUid(), Long.valueOf(uId), position);
        mHomePartyMode.upMicroPhone(position, uId, String.valueOf(roomInfo.getRoomId()), admin, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.i("用户%1$s上麦成功：%2$s", uId, data);
            }

            @Override
            public void onFail(int code, String error) {
                Logger.i("用户%1$s上麦失败：%2$s----", uId, error);
            }
        });
    }

    public void updateMicUserInfo(UpdateUserAttachment updateUserAttachment) {
        if (updateUserAttachment != null && updateUserAttachment.userInfo != null) {
            // uploadMicUerInfo returns whether a seated user's info was applied. Only then is the
            // seat view redrawn. When the update is for the logged-in user, the local profile
            // cache is updated too, which also happens only while the view is attached.
            if (MicUserManager.getInstance().uploadMicUerInfo(updateUserAttachment.userInfo)) {
                if (getMvpView() != null) {
                    getMvpView().refreshMicPosition();
                    long curUid = CoreManager2.get(IAuthCore.class).getCurrentUid();
                    if (curUid == updateUserAttachment.userInfo.getUid()) {
                        //还需要更新本地的个人信息
                        UserInfoCacheManager.getInstance().updateUserInfo(updateUserAttachment.userInfo);
                    }
                }
            }
        }
    }
}
