/*
 * Shows a verification card. When the VerifyAttachment exists and has a non-empty nickname, its
 * cover is loaded as a rounded image and its msg is set as text. Both sides use the card
 * backgrounds in place of the default bubbles.
 */
package com.evdeza.star.ui.im.chat;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.utils.DensityUtils;
import com.evdeza.xchat_core.im.custom.bean.VerifyAttachment;
import com.evladex.star.R;

public class MsgViewHolderVerify extends MsgViewHolderBase {

    private ImageView coverImage;
    private TextView contentView;
    public MsgViewHolderVerify(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindContentView() {
        VerifyAttachment attachment = (VerifyAttachment) message.getAttachment();
        // The nickname only gates the bind and is never shown. When it is null or empty, the image
        // and text keep whatever an earlier bind set.
        if (attachment != null&& !TextUtils.isEmpty(attachment.nickname)) {
            // The 4dp corner radius is converted to pixels for the screen density;
            // default_room_cover is passed as the default drawable.
            ImageLoadUtils.loadRectImage(context, attachment.coverUrl, coverImage, R.drawable.default_room_cover, DensityUtils.dp2px(4f));
            contentView.setText(attachment.msg);
        }
    }

    @Override
    protected void inflateContentView() {
        coverImage= findViewById(R.id.iv_image);
        contentView=findViewById(R.id.tv_content);
    }


    @Override
    protected int getContentResId() {
        return R.layout.layout_msg_view_holder_verify;
    }

    @Override
    protected int leftBackground() {
        return R.drawable.nim_message_left_card_bg;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.nim_message_right_card_bg;
    }
}
