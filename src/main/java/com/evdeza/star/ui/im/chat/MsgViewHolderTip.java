/*
 * Shows a plain tip message by setting the message's text content into one text view. Both
 * background overrides return 0, so no bubble drawable id is supplied for either side.
 */
package com.evdeza.star.ui.im.chat;

import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.evladex.star.R;

/**
 * Describe: 提示消息的展示
 */
public class MsgViewHolderTip extends MsgViewHolderBase {
    private TextView mTvMsg;

    public MsgViewHolderTip(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindContentView() {
        mTvMsg.setText(message.getContent());
    }

    @Override
    protected void inflateContentView() {
        mTvMsg = findViewById(R.id.tv_msg);
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_customer_msg_tip;
    }

    /**
     * Returning 0 supplies no drawable resource id for left-side messages.
     */
    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }
}
