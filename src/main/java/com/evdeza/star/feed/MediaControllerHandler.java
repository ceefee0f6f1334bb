/*
 * Handler behind MediaControllerProgress. Message 1 hides the controls. Message 2 refreshes the
 * progress and posts itself again every 50 ms while the player is playing, the controls are shown
 * and the user is not dragging.
 */
package com.evdeza.star.feed;

import android.os.Handler;
import android.os.Message;

class MediaControllerHandler extends Handler {

    final MediaControllerProgress controller;

    MediaControllerHandler(MediaControllerProgress controller) {
        this.controller = controller;
    }


    // 1：隐藏控制栏，2：刷新进度
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                controller.hide();
                break;
            case 2:
                if (!controller.mPlayer.isPlaying()) {
                    return;
                }
                // A result of -1 ends the refresh loop until a new message 2 arrives.
                if (controller.updateProgress() == -1L) {
                    return;
                }
                if (!controller.dragging && controller.showing) {
                    sendMessageDelayed(obtainMessage(2), 50L);
                }
                break;
        }
    }
}
