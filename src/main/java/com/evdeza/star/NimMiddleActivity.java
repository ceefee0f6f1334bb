/*
 * Screen opened from a status-bar notification: it reads the notified IM messages from the intent,
 * acts on the newest one and finishes right away without showing anything of its own. Only a
 * custom message whose attachment is the open-room notice leads anywhere, and it enters that room
 * when its uid is positive.
 */
package com.evdeza.star;

import android.os.Bundle;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.base.BaseActivity;
import com.evdeza.xchat_core.im.custom.bean.CustomAttachment;
import com.evdeza.xchat_core.im.custom.bean.OpenRoomNotiAttachment;

import java.util.ArrayList;

/**
 * <p> 跳转系统状态栏跳转到开始房间 </p>
 */

public class NimMiddleActivity extends BaseActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() == null) {
            finish();
            return;
        }
        // The list travels as a Serializable extra under the SDK's notify-content key; a null or
        // empty list falls straight through to finish.
        final ArrayList<IMMessage> messages = (ArrayList<IMMessage>) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        if (messages != null && messages.size() > 0) {
            // The last element is taken as the newest, so three messages give index 2.
            IMMessage message = messages.get(messages.size() - 1);
            if (message.getMsgType() == MsgTypeEnum.custom) {
                // Custom messages are cast to CustomAttachment, and getFirst picks the category.
                CustomAttachment customAttachment = (CustomAttachment) message.getAttachment();
                switch (customAttachment.getFirst()) {
                    // 开房通知
                    case 6: {
                        OpenRoomNotiAttachment openRoomAttachment = (OpenRoomNotiAttachment) customAttachment;
                        // A uid of zero or less starts nothing.
                        if (openRoomAttachment.getUid() > 0) {
                            AVRoomActivity.start(this, openRoomAttachment.getUid());
                        }
                    }
                    break;
                }
            }
        }
        // Reached on every path except the null-intent one, which finishes earlier, so this screen
        // never stays on the back stack.
        finish();

    }
}
