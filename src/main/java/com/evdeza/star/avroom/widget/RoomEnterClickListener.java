/*
 * Opens the current room when the avatar is tapped. It reads the room from AvRoomDataManager at
 * click time and starts AVRoomActivity with the avatar view's context and the room's uid.
 */
package com.evdeza.star.avroom.widget;

import android.view.View;

import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.utils.ToastUtils;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;

class RoomEnterClickListener implements View.OnClickListener {
    final LivingAvatarView avatarView;

    RoomEnterClickListener(LivingAvatarView livingAvatarView) {
        this.avatarView = livingAvatarView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            AVRoomActivity.start(this.avatarView.context, roomInfo.getUid());
        } else {
            // With no current room it only shows a toast and opens nothing.
            ToastUtils.showToast("-房间信息为空-");
        }
    }
}
