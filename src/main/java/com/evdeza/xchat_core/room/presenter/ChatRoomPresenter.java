/*
 * Turns taps on mic seats and room events into server requests and view updates for a chat room.
 * Each action reads the current room from AvRoomDataManager and returns with nothing sent when no
 * room is set. Otherwise it calls an ApiManage endpoint with the room owner's uid and the
 * signed-in uid from IAuthCore. Results reach the view only through getMvpView(), which is
 * null-checked each time because a response can arrive after the view has gone. Rx subscriptions
 * are kept in fields so onDestroyPresenter can dispose them, and lock and unlock each keep a busy
 * flag that drops a second tap until the first request answers.
 */
package com.evdeza.xchat_core.room.presenter;

import android.util.SparseArray;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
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
import com.evdeza.xchat_core.manager.MicUserManager;
import com.evdeza.xchat_core.manager.UserInfoCacheManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.model.HomePartyModel;
import com.evdeza.xchat_core.room.view.IChatRoomView;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.orhanobut.logger.Logger;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each presenter owns its own HomePartyModel, but the charm values sit in a static map that every
 * instance shares.
 */
public class ChatRoomPresenter extends BaseMvpPresenter<IChatRoomView> {
    /**
     * 房主点击麦序操作
     */
    public static int MICRO_TYPE_OWNER = 1;
    /**
     * 房间成员魅力值
     */
    public static ConcurrentHashMap<String, RoomCharmResponse> mCharmValueMap = new ConcurrentHashMap<>();
    /**
     * 判断是否有人正在锁麦【避免重复点击报异常情况】
     */
    private boolean mIsLockMicPosResultSuccess = true;
    /**
     * 判断是否有人正在解麦【避免重复点击报异常情况】
     */
    private boolean mIsUnLockMicPosResultSuccess = true;
    /**
     * Holds the invite message subscription from inviteMicroPhone; each new invite overwrites it,
     * so only the latest one can be disposed on destroy.
     */
    private Disposable inviteMicDisposable;
    /**
     * Model behind the room-info, box-switch and invite requests; it is created once in the
     * constructor and never replaced.
     */
    private final HomePartyModel mHomePartyMode;
    /**
     * Set by refreshHatGiftInfo; a later call overwrites it, so onDestroyPresenter disposes only
     * the most recent subscription.
     */
    private Disposable refreshHatGiftDisposable;
    /**
     * Pending charm-list request; requestRoomCharmValue disposes it before starting another, and
     * onDestroyPresenter disposes it on teardown.
     */
    private Disposable charmValueDisposable;
    private Disposable unLoackMicDisposable;

    public ChatRoomPresenter() {
        mHomePartyMode = new HomePartyModel();
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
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

        if (unLoackMicDisposable != null) {
            unLoackMicDisposable.dispose();
            unLoackMicDisposable = null;
        }
    }

    /**
     * Applies a user-profile update to the mic seats. The view is redrawn only when
     * MicUserManager.uploadMicUerInfo returns true, and the local user cache is refreshed only
     * when the update is about the signed-in user. Because the cache update sits inside the view
     * check, it is skipped while no view is attached.
     */
    public void updateMicUserInfo(UpdateUserAttachment updateUserAttachment) {
        if (updateUserAttachment != null && updateUserAttachment.userInfo != null) {
            if (MicUserManager.getInstance().uploadMicUerInfo(updateUserAttachment.userInfo)) {
                if (getMvpView() != null) {
                    getMvpView().refreshMicPosition();
                    if (CoreManager.getCore(IAuthCore.class).getCurrentUid() == updateUserAttachment.userInfo.getUid()) {
                        UserInfoCacheManager.getInstance().updateUserInfo(updateUserAttachment.userInfo);
                    }
                }
            }
        }
    }

    /**
     * 点击麦序(根据用户当前类型做不同处理)
     *
     * @param currentPosition 当前麦序位置
     */
    public void microPhonePositionClick(int micType, int currentPosition) {
        // Taps of type MICRO_TYPE_OWNER stop here; any other type goes on to the role check.
        if (micType == MICRO_TYPE_OWNER) {
            return;
        }
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        long currentUid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        //房主或者管理员
        boolean isRoomOwnerOrManager = AvRoomDataManager.get().isRoomOwner(currentUid) || AvRoomDataManager.get()
                .isRoomAdmin(currentUid + "");

        // Owners and admins get a management dialog for the seat, with the admin checked by the
        // uid as a string. Everyone else asks to take that seat themselves.
        if (isRoomOwnerOrManager) {
            onOwnerUpMicroClick(micType, currentPosition, currentUid);
        } else {
            //上麦
            upMicroPhone(currentPosition, currentUid + "", false);
        }
    }

    /**
     * 房主等的控制麦序（管理麦序 解麦，抱头麦下）
     */
    private void onOwnerUpMicroClick(int micType, int currentPosition, long currentUid) {
        // No dialog appears when the position has no queue entry; otherwise the seat's RoomMicInfo
        // goes to the view with the tap type and the caller's uid.
        RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(currentPosition);
        if (roomQueueInfo == null) {
            return;
        }
        if (getMvpView() != null) {
            getMvpView().showOwnerClickDialog(micType, roomQueueInfo.mRoomMicInfo, currentPosition, currentUid);
        }
    }


    public void requestRoomInfo(long uid) {
        // Failures are ignored, so the view hears only about success.
        mHomePartyMode.requestRoomInfo(uid, new ResultCallback<RoomInfo>() {
            @Override
            public void onSuccess(RoomInfo data) {
                if (getMvpView() != null) {
                    getMvpView().requestRoomInfoSuccess(data);
                }
            }

            @Override
            public void onFail(int code, String error) {
            }
        });
    }

    /**
     * 上麦（当前用户）
     */
    public void upMicroPhone(int position, String uId, boolean isSelectType) {
        // uId is parsed with Long.valueOf, so a non-numeric string throws NumberFormatException
        // before any request is made.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        requestUpMic(roomInfo.getUid(), Long.valueOf(uId), position);
    }

    /**
     * 上麦RoomOwner
     */
    public void upMicroRoomOwner(int position, String uid) {
        // Takes the same path as upMicroPhone: the request targets the current room's owner uid
        // and seats uid at the given position.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        requestUpMic(roomInfo.getUid(), Long.valueOf(uid), position);
    }

    /**
     * 刷新麦位帽子礼物数据
     */
    public void refreshHatGiftInfo() {
        // The emitted SparseArray is not read; any emission just redraws every seat, and errors
        // are only logged.
        refreshHatGiftDisposable = MicUserManager.getInstance().refreshMicUserHatGift()
                .subscribe(new Consumer<SparseArray<RoomQueueInfo>>() {
                           @Override
                           public void accept(SparseArray<RoomQueueInfo> queueInfoSparseArray) throws Exception {
                               if (getMvpView() != null) {
                                   getMvpView().refreshMicPosition();
                               }
                           }
                       },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.e("更新麦位帽子礼物错误==" + throwable.getMessage());
                            }
                        });
    }

    /**
     * 请求上麦
     */
    public void requestUpMic(long roomUid, long uid, int position) {
        // Sends the signed-in uid next to the uid to seat, so the same call covers seating oneself
        // and seating someone else. Both callbacks are empty, so this method changes nothing
        // locally.
        ApiManage.upMic(roomUid,
                CoreManager.getCore(IAuthCore.class).getCurrentUid(), uid, position, new ResultCallback<List<GetMicsResponse>>() {
                    @Override
                    public void onSuccess(List<GetMicsResponse> data) {
                    }

                    @Override
                    public void onFail(int code, String error) {
                    }
                });
    }

    /**
     * 下麦（当前用户）
     */
    public void downMicroPhone(long micUid, int position, boolean select) {
        // Takes micUid off the current room's seats through requestDownMic; nothing is sent when
        // no room is set.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        requestDownMic(roomInfo.getUid(), micUid);
    }

    /**
     * 请求下麦
     */
    public void requestDownMic(long roomUid, long uid) {
        // Sends the signed-in uid next to the uid to remove, and both callbacks ignore the result.
        ApiManage.downMic(roomUid,
                CoreManager.getCore(IAuthCore.class).getCurrentUid(), uid, new ResultCallback<List<GetMicsResponse>>() {
                    @Override
                    public void onSuccess(List<GetMicsResponse> data) {
                    }

                    @Override
                    public void onFail(int code, String error) {
                    }
                });
    }

    /**
     * 邀请多人上麦
     */
    public void inviteMicroPhone(long targetUid, int position) {
        // Users already on a seat are skipped. Otherwise the target is first seated through upMic.
        // Only after that succeeds, and only when the target is not the owner, is an invite
        // message sent through the model, and its outcome is only logged.
        if (AvRoomDataManager.get().isOnMic(targetUid)) {//已经在麦上
            return;
        }
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        long currentUid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        ApiManage.upMic(roomInfo.getUid(), currentUid, targetUid, position, new ResultCallback<List<GetMicsResponse>>() {
            @Override
            public void onSuccess(List<GetMicsResponse> data) {
                if (!AvRoomDataManager.get().isOwner(targetUid)) {
                    inviteMicDisposable = mHomePartyMode.inviteMicroPhone(targetUid, position)
                            .subscribe(new io.reactivex.functions.BiConsumer<ChatRoomMessage, Throwable>() {
                                @Override
                                public void accept(ChatRoomMessage chatRoomMessage, Throwable throwable)
                                        throws Exception {
                                    if (throwable != null) {
                                        Logger.i("邀请用户%d上麦失败!!!" + targetUid);
                                    } else {
                                        Logger.i("邀请用户%d上麦成功!!!" + targetUid);
                                    }
                                }
                            });
                }
            }

            @Override
            public void onFail(int code, String error) {
            }
        });
    }

    public void requestBoxSwitchInfo(long uid) {
        // The payload goes to the view only when ServiceResult.isSuccess() is true. Transport
        // failures and unsuccessful results both pass silently.
        mHomePartyMode.requestBoxSwitchInfo(uid).subscribe(new OldHttpObserver<ServiceResult<BoxInfo>>() {
            @Override
            public void onSuccess(ServiceResult<BoxInfo> data) {
                if (data.isSuccess()){
                    if (getMvpView() != null){
                        getMvpView().requestBoxSwitchInfoSuccess(data.getData());
                    }
                }
            }

            @Override
            public void onFail(RequestError response) {

            }
        });
    }

    public void requestRoomCharmValue(long roomUid) {
        // Disposes an earlier request that is still held before starting a new one, so the field
        // always refers to the latest request.
        if (charmValueDisposable != null) {
            charmValueDisposable.dispose();
            charmValueDisposable = null;
        }
        charmValueDisposable =
                ApiManage.roomCharmList(roomUid,
                        CoreManager.getCore(IAuthCore.class).getCurrentUid(), new ResultCallback<List<RoomCharmResponse>>() {
                            @Override
                            public void onSuccess(List<RoomCharmResponse> data) {
                                /**
                                 * 更新房间用户魅力值
                                 */
                                if (data != null) {
                                    // The shared static map is cleared and rebuilt whole, keyed by
                                    // uid as a decimal string. For example, a response with uids
                                    // 101 and 205 leaves exactly the keys "101" and "205", and for
                                    // a duplicate uid the later entry wins. A null list keeps the
                                    // old values and does not notify the view.
                                    mCharmValueMap.clear();
                                    for (RoomCharmResponse roomCharmList : data) {
                                        mCharmValueMap.put(roomCharmList.uid + "", roomCharmList);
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
     * 麦上用户点击：头像、发送消息、礼物、管理踢人、闭麦等跳转功能请写在这个方法里头。
     *
     * @param currentPosition
     */
    public void avatarClick(int type, int currentPosition) {
        // Builds the action list for a tap on a seated user's avatar; both the seat's member and
        // its mic info must be present, or no dialog is shown.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(currentPosition);
        if (roomQueueInfo == null) {
            return;
        }
        ChatRoomMember chatRoomMember = roomQueueInfo.mChatRoomMember;
        RoomMicInfo roomMicInfo = roomQueueInfo.mRoomMicInfo;
        if (chatRoomMember != null && roomMicInfo != null) {
            //是否是当前用户
            boolean isCurrentUser = Objects.equals(String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid()),
                    chatRoomMember.getAccount());
            //先判断点击的用户是不是管理
            boolean isAdmin = AvRoomDataManager.get().isRoomAdmin(chatRoomMember.getAccount());
            //判断点击的用户是不是房主
            boolean isOwner = AvRoomDataManager.get().isRoomOwner(chatRoomMember.getAccount());

            List buttonItemList = new ArrayList<>();

            if (getMvpView() == null) {
                return;
            }
            // The view supplies every possible button keyed by integer, and this method only picks
            // keys by the viewer's role, the target's role and the mute state. SparseArray.get
            // returns null for a key the view did not fill, and that null is added to the list as
            // it is.
            SparseArray buttonItems = getMvpView().getAvatarButtonItemList(currentPosition, chatRoomMember,
                    roomInfo);

            // Key 16 comes first for every role.
            buttonItemList.add(buttonItems.get(16));

            //当前用户是房主
            if (AvRoomDataManager.get().isRoomOwner()) {
                // An owner tapping their own seat gets key 5, plus 6 when the seat is muted.
                if (isCurrentUser) {
                    buttonItemList.add(buttonItems.get(5));
                    if (roomMicInfo.isMicMute()) {
                        buttonItemList.add(buttonItems.get(6));
                    }
                } else {
                    // An owner tapping someone else gets six more entries: the mute state picks 6
                    // or 10, and the target being an admin picks 11 or 7. For example, a muted
                    // target who is not an admin yields 16, 0, 15, 2, 6, 7, 8.
                    buttonItemList.add(buttonItems.get(0));
                    buttonItemList.add(buttonItems.get(15));
                    buttonItemList.add(buttonItems.get(2));
                    buttonItemList.add(buttonItems.get(roomMicInfo.isMicMute() ? 6 : 10));
                    buttonItemList.add(buttonItems.get(isAdmin ? 11 : 7));
                    buttonItemList.add(buttonItems.get(8));
                }
            } else {
                // An admin viewer gets the same entries as the owner on their own seat. For
                // another user the admin adds 0 and 15, then more entries depending on the
                // target's role.
                if (AvRoomDataManager.get().isRoomAdmin()) {
                    //管理员
                    if (isCurrentUser) {
                        buttonItemList.add(buttonItems.get(5));
                        if (roomMicInfo.isMicMute()) {
                            buttonItemList.add(buttonItems.get(6));
                        }
                    } else {
                        buttonItemList.add(buttonItems.get(0));
                        buttonItemList.add(buttonItems.get(15));
                        // Admin or owner targets add only 6, and only when their seat is muted;
                        // other targets add 2, then 6 or 10 by mute state, then 8.
                        if (isAdmin || isOwner) {
                            if (roomMicInfo.isMicMute()) {
                                buttonItemList.add(buttonItems.get(6));
                            }
                        } else {
                            buttonItemList.add(buttonItems.get(2));
                            buttonItemList.add(buttonItems.get(roomMicInfo.isMicMute() ? 6 : 10));
                            buttonItemList.add(buttonItems.get(8));
                        }
                    }
                } else {
                    //普通用户
                    if (isCurrentUser) {
                        // Ordinary viewers get 5 on their own seat, and 0 and 15 on anyone else's.
                        buttonItemList.add(buttonItems.get(5));
                    } else {
                        buttonItemList.add(buttonItems.get(0));
                        buttonItemList.add(buttonItems.get(15));
                    }
                }
            }

            if (getMvpView() != null) {
                getMvpView().showMicAvatarClickDialog(buttonItemList, chatRoomMember.getAccount(), type);
            }
        }
    }

    /**
     * 锁麦
     */
    public void lockMicroPhone(int position, long currentUid) {
        // Sets the seat's posState to 1 in the current room. The flag is cleared before sending
        // and restored in both callbacks, so taps made while waiting are dropped. The room check
        // runs first, so a missing room leaves the flag untouched, and currentUid is used only in
        // the log.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        if (!mIsLockMicPosResultSuccess) return;
        mIsLockMicPosResultSuccess = false;
        ApiManage.micLockAndForbid(roomInfo.getUid(), position, "posState", 1,
                new ResultCallback<List<GetMicsResponse>>() {
                    @Override
                    public void onSuccess(List<GetMicsResponse> data) {
                        Logger.d("用户%1$s锁坑成功: %2$s", String.valueOf(currentUid), data);
                        mIsLockMicPosResultSuccess = true;
                    }

                    @Override
                    public void onFail(int code, String error) {
                        Logger.e("用户%1$s锁坑失败: %2$s", String.valueOf(currentUid), error);
                        mIsLockMicPosResultSuccess = true;

                    }
                });
    }

    /**
     * 解麦
     */
    public void unLockMicroPhone(int micType, int position) {
        // Checks the busy flag before the room and clears it only when a request is actually sent,
        // so the flag cannot stay cleared when no request goes out. It sends posState 0, the
        // inverse of lockMicroPhone.
        if (!mIsUnLockMicPosResultSuccess) return;

        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        String roomOwnerUid = String.valueOf(roomInfo.getUid());
        boolean isRoomOwnerOrManager = AvRoomDataManager.get().isRoomAdmin() || AvRoomDataManager.get()
                .isRoomOwner(roomOwnerUid);
        if (isRoomOwnerOrManager) {
            mIsUnLockMicPosResultSuccess = false;
            ApiManage.micLockAndForbid(roomInfo.getUid(), position, "posState", 0,
                    new ResultCallback<List<GetMicsResponse>>() {
                        @Override
                        public void onSuccess(List<GetMicsResponse> data) {
                            Logger.i("用户%1$s解麦成功: %2$s", String.valueOf(roomOwnerUid), data);
                            mIsUnLockMicPosResultSuccess = true;
                        }

                        @Override
                        public void onFail(int code, String error) {
                            Logger.i("用户%1$s解麦失败: %2$s", String.valueOf(roomOwnerUid), error);
                            mIsUnLockMicPosResultSuccess = true;
                        }
                    });
        }
    }

    /**
     * 闭麦
     */
    public void closeMicroPhone(int position) {
        // Uses the same endpoint as locking but sets the micState field: 1 here and 0 in
        // openMicroPhone. There is no busy flag, so each tap sends its own request, and results
        // are only logged.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        ApiManage.micLockAndForbid(roomInfo.getUid(), position, "micState", 1,
                new ResultCallback<List<GetMicsResponse>>() {
                    @Override
                    public void onSuccess(List<GetMicsResponse> data) {
                        Logger.i("用户%1$s闭麦成功: %2$s", String.valueOf(roomInfo.getUid()), data);

                    }

                    @Override
                    public void onFail(int code, String error) {
                        Logger.i("用户%1$s闭麦失败: %2$s", String.valueOf(roomInfo.getUid()), error);
                    }
                });
    }

    /**
     * 开麦
     */
    public void openMicroPhone(int position) {
        // Sends micState 0 for the seat; the room captured before the call is the one its
        // callbacks log.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        ApiManage.micLockAndForbid(roomInfo.getUid(), position, "micState", 0,
                new ResultCallback<List<GetMicsResponse>>() {
                    @Override
                    public void onSuccess(List<GetMicsResponse> data) {
                        Logger.i("用户%1$s闭麦成功: %2$s", String.valueOf(roomInfo.getUid()), data);

                    }

                    @Override
                    public void onFail(int code, String error) {
                        Logger.i("用户%1$s闭麦失败: %2$s", String.valueOf(roomInfo.getUid()), error);
                    }
                });
    }

}
