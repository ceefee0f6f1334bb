/*
 * Carries out the room bottom bar's buttons: the mic and speaker toggles, the face, gift and
 * text-input dialogs, and opening the hall, music list and seed bean screens. Mic state lives in
 * the shared AvRoomDataManager and RtcEngineManager singletons. The toggles flip those flags and
 * then redraw the BottomView passed in. The gift listener given at construction receives the gift
 * dialog's button clicks. openHall and openSeedBean cast the context to Activity.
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
import com.evdeza.star.ui.widget.GiftDialog;
import com.evdeza.star.ui.widget.InputMessageDialog;
import com.evdeza.star.ui.widget.dynamicface.DynamicFaceDialog;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RtcEngineManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;

public class RoomBottomActions extends RoomBottomAction {

    private Context context;

    private DynamicFaceDialog faceDialog;
    private GiftDialog giftDialog;
    private InputMessageDialog inputDialog;

    /**
     * Attached to each newly built GiftDialog, so the caller decides what happens when gifts are
     * sent.
     */
    private GiftDialog.OnGiftDialogBtnClickListener giftListener;

    public RoomBottomActions(@NonNull Context context,
                             @NonNull GiftDialog.OnGiftDialogBtnClickListener giftListener) {
        this.context = context;
        this.giftListener = giftListener;
    }

    @Override
    public void toggleMic(BottomView bottomView) {
        RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByAccount(String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid()));
        // Toggling goes ahead only when the signed-in user holds a mic slot whose mic info does
        // not report isMicMute; otherwise the press does nothing.
        if (roomQueueInfo != null &&
                roomQueueInfo.mRoomMicInfo != null &&
                !roomQueueInfo.mRoomMicInfo.isMicMute()) {
            // In audience role nothing is flipped and the button is not redrawn.
            if (!RtcEngineManager.get().isAudienceRole) {
                // The open-mic wish and the engine mute are flipped together; with isMute false,
                // setMuteClick(true) is called.
                AvRoomDataManager.get().mIsNeedOpenMic = !AvRoomDataManager.get().mIsNeedOpenMic;
                RtcEngineManager.get().setMuteClick(!RtcEngineManager.get().isMute);
                updateMicButton(bottomView);
            }
        }
    }

    @Override
    public void showDynamicFace() {
        // The face dialog is reused while it exists; its dismiss listener clears the field, so the
        // next call builds a new one.
        if (faceDialog == null) {
            faceDialog = new DynamicFaceDialog(context);
            faceDialog.setOnDismissListener(dialog -> faceDialog = null);
        }
        if (!faceDialog.isShowing()) {
            faceDialog.show();
        }
    }

    @Override
    public void showGiftDialog() {
        // Unlike the face dialog, the gift dialog is rebuilt on every call.
        if (giftDialog != null) {
            giftDialog.dismiss();
            giftDialog = null;
        }
        giftDialog = new GiftDialog(context, null);
        giftDialog.setGiftDialogBtnClickListener(giftListener);
        giftDialog.show();
    }

    @Override
    public void openHall() {
        HallAndMsgActivity.start2((Activity) context);
    }

    @Override
    public void showInputMessage() {
        if (inputDialog == null) {
            inputDialog = new InputMessageDialog(context);
            // The send listener is attached only when the dialog is first built; later calls show
            // the same dialog again.
            inputDialog.setOnConfirmListener(text -> {
                RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                if (roomInfo != null && !TextUtils.isEmpty(text)) {
                    IMNetEaseManager.get()
                            .sendTextMsg(roomInfo.getRoomId(), text)
                            .subscribe((chatRoomMessage, throwable) -> {
                                if (throwable != null) {
                                    Logger.e("发送房间信息失败:" + throwable.getMessage());
                                    return;
                                }

                                // Only a sent message is added to the local list straight away; a
                                // failure is only logged.
                                IMNetEaseManager.get().addMessagesImmediately(chatRoomMessage);
                                Logger.i("发送房间信息成功:" + String.valueOf(chatRoomMessage));
                            });
                }
            });
        }
        inputDialog.show();
    }

    @Override
    public void toggleRemoteMute(BottomView bottomView) {
        // The button shows the new remote-mute state only while a room is current.
        RtcEngineManager.get().setRemoteMuteClick(!RtcEngineManager.get().isRemoteMute);
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            bottomView.setRemoteMuteOpen(!RtcEngineManager.get().isRemoteMute);
        }
    }

    /**
     * No room or audience role leaves the mic button disabled and closed; otherwise it is enabled,
     * and it is open unless isMute is set.
     */
    private void updateMicButton(BottomView bottomView) {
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
        if (view != null) {
            AddMusicListActivity.start(context);
        }
    }

    @Override
    public void openSeedBean() {
        SeedBeanActivity.start((Activity) this.context);
    }
}
