/*
 * Defines the actions behind a room's bottom bar: mic and speaker toggles, music, faces, gifts,
 * hall and message input. openSeedBean is optional and does nothing by default.
 */
package com.evdeza.star.roomaction;

import android.view.View;

import com.evdeza.star.avroom.widget.BottomView;

public abstract class RoomBottomAction {
    public abstract void toggleMic(BottomView bottomView);

    public abstract void toggleRemoteMute(BottomView bottomView);

    public abstract void openMusicList(View view);

    public abstract void showDynamicFace();

    public abstract void showGiftDialog();

    public abstract void openHall();

    public abstract void showInputMessage();

    public void openSeedBean() {
    }
}
