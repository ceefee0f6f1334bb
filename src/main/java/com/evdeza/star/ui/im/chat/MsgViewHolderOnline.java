/*
 * Shows a followed user's go-live notice as fixed text and, on tap, opens that user's room through
 * AVRoomActivity using the uid from the OpenRoomNotiAttachment.
 */
package com.evdeza.star.ui.im.chat;

import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.xchat_core.im.custom.bean.OpenRoomNotiAttachment;
import com.evladex.star.R;

/**
 * Describe: 关注的人开播通知（first 6），点击进入 TA 的房间
 */
public class MsgViewHolderOnline extends MsgViewHolderBase {

    private TextView contentView;

    public MsgViewHolderOnline(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_customer_msg_text;
    }

    @Override
    protected void inflateContentView() {
        contentView = findViewById(R.id.tv_msg);
    }

    @Override
    protected void bindContentView() {
        // The text does not read the attachment, so every such message reads the same.
        contentView.setText(R.string.msg_online_notice);
    }

    @Override
    protected void onItemClick() {
        OpenRoomNotiAttachment attachment = (OpenRoomNotiAttachment) message.getAttachment();
        // A missing attachment or a uid of 0 or less makes the tap do nothing.
        if (attachment != null && attachment.getUid() > 0) {
            AVRoomActivity.start(context, attachment.getUid());
        }
    }
}
