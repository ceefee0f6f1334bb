/*
 * Renders a notice message in the chat room list. inflateContentView finds the title and content
 * views in layout_msg_view_holder_content, and bindContentView fills them from the message's
 * NoticeAttachment.
 */
package com.evdeza.star.ui.im.chatroom;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomMsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.evdeza.xchat_core.im.custom.bean.NoticeAttachment;
import com.evladex.star.R;

/**
 * <p> 聊天室公告消息：标题 + 内容 </p>
 */
public class ChatRoomMsgViewHolderContent extends ChatRoomMsgViewHolderBase {

    private TextView titleView;
    private TextView contentView;

    public ChatRoomMsgViewHolderContent(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.layout_msg_view_holder_content;
    }

    @Override
    protected void inflateContentView() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
    }

    @Override
    protected void bindContentView() {
        // The cast assumes this holder is registered only for notice attachments; any other
        // attachment type would throw ClassCastException here.
        NoticeAttachment attachment = (NoticeAttachment) message.getAttachment();
        if (attachment == null) {
            return;
        }
        // An empty or null title hides the title row, so a notice whose title is "" shows only its
        // content text.
        titleView.setVisibility(TextUtils.isEmpty(attachment.getTitle()) ? View.GONE : View.VISIBLE);
        titleView.setText(attachment.getTitle());
        contentView.setText(attachment.getContent());
    }
}
