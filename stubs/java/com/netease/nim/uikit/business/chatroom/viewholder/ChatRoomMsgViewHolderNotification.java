// Stand-in for the NetEase IM UI kit (never published): a chat-room event line ("xx 进入了房间"...).
package com.netease.nim.uikit.business.chatroom.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class ChatRoomMsgViewHolderNotification extends ChatRoomMsgViewHolderBase {
    private TextView notificationTextView;

    public ChatRoomMsgViewHolderNotification(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return 0;
    }

    @Override
    protected void inflateContentView() {
        notificationTextView = new TextView(context);
        notificationTextView.setTextColor(Color.GRAY);
        notificationTextView.setTextSize(12);
        contentContainer.addView(notificationTextView);
    }

    @Override
    protected void bindContentView() {
        notificationTextView.setText(describe(message.getAttachment()));
    }

    static String describe(MsgAttachment attachment) {
        if (!(attachment instanceof ChatRoomNotificationAttachment)) {
            return "";
        }
        ChatRoomNotificationAttachment a = (ChatRoomNotificationAttachment) attachment;
        String who = a.getTargetNicks().isEmpty() ? "" : TextUtils.join("，", a.getTargetNicks());
        switch (a.getType()) {
            case ChatRoomMemberIn:
                return who + " 进入了房间";
            case ChatRoomMemberExit:
                return who + " 离开了房间";
            case ChatRoomMemberBlackAdd:
                return who + " 被加入黑名单";
            case ChatRoomMemberBlackRemove:
                return who + " 被移出黑名单";
            case ChatRoomManagerAdd:
                return who + " 被设为管理员";
            case ChatRoomManagerRemove:
                return who + " 被取消管理员";
            case ChatRoomMemberKicked:
                return who + " 被踢出房间";
            case ChatRoomQueueChange:
                return "麦序更新";
            default:
                return "房间信息更新";
        }
    }
}
