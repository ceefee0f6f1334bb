/*
 * Implements the bottom bar actions on top of shared room singletons. Mic state lives in
 * RtcEngineManager and AvRoomDataManager, and the bar is refreshed through the BottomView passed
 * in. Face, gift and input dialogs are kept in fields, so repeated taps reuse or replace them, and
 * typed messages go out through IMNetEaseManager. The context must be an Activity, because the
 * hall and seed bean screens are started from it.
 */
package com.evdeza.star.roomaction;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.evdeza.star.audio.activity.AddMusicListActivity;
import com.evdeza.star.avroom.seedbean.SeedBeanActivity;
import com.evdeza.star.avroom.widget.BottomView;
import com.evdeza.star.hall.HallAndMsgActivity;
import com.evdeza.star.ui.widget.GiftDialogByPkRoom;
import com.evdeza.star.ui.widget.InputMessageDialog;
import com.evdeza.star.ui.widget.dynamicface.DynamicFaceDialog;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.RoomMicInfo;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RtcEngineManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;

public class RoomBottomActions2 extends RoomBottomAction {
    /**
     * 发送弹幕
     */
    private InputMessageDialog inputMessageDialog;
    /**
     * 动态表情
     */
    private DynamicFaceDialog dynamicFaceDialog;
    /**
     * 礼物对话框
     */
    private GiftDialogByPkRoom.OnGiftDialogBtnClickListener giftDialogClickListener;
    private GiftDialogByPkRoom giftDialog;
    /**
     * Used to build dialogs and start screens; openHall and openSeedBean cast it to Activity.
     */
    private Context context;

    public RoomBottomActions2(@NonNull Context context, @NonNull GiftDialogByPkRoom.OnGiftDialogBtnClickListener dialogBtnClickListener) {
        this.context = context;
        this.giftDialogClickListener = dialogBtnClickListener;
    }

    @Override
    public void toggleMic(BottomView bottomView) {
        // 如果当前自己的麦位被禁麦，那么返回
        RoomQueueInfo roomQueueMemberInfoByAccount = AvRoomDataManager.get().getRoomQueueMemberInfoByAccount(String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid()));
        if (roomQueueMemberInfoByAccount != null) {
            RoomMicInfo roomMicInfo = roomQueueMemberInfoByAccount.mRoomMicInfo;
            if (roomMicInfo != null) {
                if (roomMicInfo.isMicMute() || RtcEngineManager.get().isAudienceRole) {
                    return;
                }

                AvRoomDataManager.get().mIsNeedOpenMic = !AvRoomDataManager.get().mIsNeedOpenMic;
                // The new value is the negation of the mute state read just before, so each tap
                // alternates.
                RtcEngineManager.get().setMuteClick(!RtcEngineManager.get().isMute);
                updateMicButtons(bottomView);
            }
        }

    }

    @Override
    public void toggleRemoteMute(BottomView bottomView) {
        // Flips remote mute the same way; the button only shows the new state while a room is
        // current.
        RtcEngineManager.get().setRemoteMuteClick(!RtcEngineManager.get().isRemoteMute);
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            bottomView.setRemoteMuteOpen(!RtcEngineManager.get().isRemoteMute);
        }
    }

    /**
     * Gives three outcomes: with no current room or in audience role, the button is disabled and
     * shown closed; otherwise it is enabled and shown open exactly when not muted.
     */
    private void updateMicButtons(BottomView bottomView) {
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            if (RtcEngineManager.get().isAudienceRole) {
                bottomView.setMicBtnEnable(false);
                bottomView.setMicBtnOpen(false);
            } else {
                if (RtcEngineManager.get().isMute) {
                    bottomView.setMicBtnEnable(true);
                    bottomView.setMicBtnOpen(false);
                } else {
                    bottomView.setMicBtnEnable(true);
                    bottomView.setMicBtnOpen(true);
                }
            }
        } else {
            bottomView.setMicBtnEnable(false);
            bottomView.setMicBtnOpen(false);
        }
    }

    @Override
    public void openMusicList(View view) {
        // A null view makes this call do nothing.
        if (view != null) {
            AddMusicListActivity.start(context);
        }
    }

    @Override
    public void showDynamicFace() {
        if (dynamicFaceDialog == null) {
            dynamicFaceDialog = new DynamicFaceDialog(context);
            // Clearing the field on dismiss makes the next call build a fresh dialog, while a
            // dialog that is already showing is not shown again.
            dynamicFaceDialog.setOnDismissListener(dialog0 -> {
                dynamicFaceDialog = null;
            });
        }

        if (!dynamicFaceDialog.isShowing()) {
            dynamicFaceDialog.show();
        }
    }

    @Override
    public void showGiftDialog() {
        // Unlike the face dialog, the gift dialog is rebuilt on every call, and any earlier one is
        // dismissed first.
        if (giftDialog != null) {
            giftDialog.dismiss();
            giftDialog = null;
        }
        giftDialog = new GiftDialogByPkRoom(context, null);
        giftDialog.setGiftDialogBtnClickListener(giftDialogClickListener);
        giftDialog.show();
    }

    @Override
    public void openHall() {
        HallAndMsgActivity.start2((Activity) context);
    }

    @Override
    public void showInputMessage() {
        // The dialog and its confirm listener are created once and reused for every later call.
        if (inputMessageDialog == null) {
            inputMessageDialog = new InputMessageDialog(context);
            // 点击发送后给服务器发送消息
            inputMessageDialog.setOnConfirmListener(message -> {
                RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                // A message is dropped when no room is current or the text is empty.
                if (currentRoomInfo == null) {
                    return;
                }

                if (!TextUtils.isEmpty(message)) {
                    // The sent message is added to the local list only after the send succeeds; a
                    // failure is only logged.
                    IMNetEaseManager.get().sendTextMsg(currentRoomInfo.getRoomId(), message).subscribe((chatRoomMessage, throwable) -> {
                        if (throwable != null) {
                            Logger.e("发送房间信息失败:" + throwable.getMessage());
                        } else {
                            IMNetEaseManager.get().addMessagesImmediately(chatRoomMessage);
                            Logger.i("发送房间信息成功:" + String.valueOf(chatRoomMessage));
                        }
                    });
                }
            });
        }
        inputMessageDialog.show();
    }

    @Override
    public void openSeedBean() {
        SeedBeanActivity.start((Activity) context);
    }
}
