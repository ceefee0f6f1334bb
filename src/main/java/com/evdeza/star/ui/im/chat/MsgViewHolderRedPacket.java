/*
 * Displays a red packet message as the msg_red_packet string formatted with the packet name, and
 * opens RedPacketWithdrawActivity on tap.
 */
package com.evdeza.star.ui.im.chat;

import android.content.Intent;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.evdeza.star.ui.wallet.RedPacketWithdrawActivity;
import com.evdeza.xchat_core.im.custom.bean.RedPacketAttachment;
import com.evdeza.xchat_core.redpacket.bean.RedPacketInfoV2;
import com.evladex.star.R;

/**
 * Describe: "红包"消息（first 11），点击打开红包提现
 */
public class MsgViewHolderRedPacket extends MsgViewHolderBase {

    private TextView contentView;

    public MsgViewHolderRedPacket(BaseMultiItemFetchLoadAdapter adapter) {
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
        RedPacketAttachment attachment = (RedPacketAttachment) message.getAttachment();
        // The attachment, its info and the name may each be null. Any missing one gives an empty
        // name instead of a crash; for example, no info formats the string with "".
        RedPacketInfoV2 info = attachment == null ? null : attachment.getRedPacketInfo();
        String name = info == null || info.getPacketName() == null ? "" : info.getPacketName();
        contentView.setText(context.getString(R.string.msg_red_packet, name));
    }

    @Override
    protected void onItemClick() {
        // No extras are sent, so the withdraw screen is opened the same way whichever packet was
        // tapped.
        context.startActivity(new Intent(context, RedPacketWithdrawActivity.class));
    }
}
