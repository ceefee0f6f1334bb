// Stand-in for the NetEase IM UI kit (never published): the kit's row for a chat-room text or tip
// message (and any message the app registered nothing for), emoticon codes shown as emoji.
package com.netease.nim.uikit.business.chatroom.viewholder;

import android.graphics.Color;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class ChatRoomMsgViewHolderTextDefault extends ChatRoomMsgViewHolderBase {
    private TextView bodyTextView;

    public ChatRoomMsgViewHolderTextDefault(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return 0;
    }

    @Override
    protected void inflateContentView() {
        bodyTextView = new TextView(context);
        int pad = ScreenUtil.dip2px(6);
        bodyTextView.setPadding(pad, pad, pad, pad);
        contentContainer.addView(bodyTextView);
    }

    @Override
    protected void bindContentView() {
        String content = message.getContent();
        bodyTextView.setTextColor(isMiddleItem() ? Color.GRAY : Color.BLACK);
        bodyTextView.setText(MoonUtil.replaceEmoticons(context,
                content == null || content.isEmpty() ? "[未知消息]" : content, 0));
    }
}
