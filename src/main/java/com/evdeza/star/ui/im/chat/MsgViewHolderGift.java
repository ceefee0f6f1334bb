/*
 * Shows a gift message. The gift info comes from the attachment's receive info, or, when that
 * carries none, from a lookup by gift id in the GiftModel catalogue. The gift icon is loaded, and
 * a caption of name, count and "送给你" goes into the received or the sent text view depending on
 * message direction, with the other view hidden. Nothing is bound when the attachment, its receive
 * info or the resolved gift info is null.
 */
package com.evdeza.star.ui.im.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_core.gift.GiftModel;
import com.evdeza.xchat_core.im.custom.bean.GiftAttachment;
import com.evladex.star.R;

/**
 * Describe: "礼物"消息的展示
 */
public class MsgViewHolderGift extends MsgViewHolderBase {

    private ImageView giftImage;
    private TextView receivedView;
    private TextView sendView;

    public MsgViewHolderGift(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindContentView() {
        GiftAttachment giftAttachment = (GiftAttachment) message.getAttachment();
        if (giftAttachment != null && giftAttachment.getGiftReceiveInfo() != null) {
            GiftInfo giftInfo = giftAttachment.getGiftReceiveInfo().getGiftInfo();
            if (giftInfo == null) {
                // For example, receive info with giftId 5 but no embedded GiftInfo resolves
                // through findGiftInfoById(5). If that also returns null, the image and text keep
                // their earlier state.
                giftInfo = GiftModel.get().findGiftInfoById(giftAttachment.getGiftReceiveInfo().getGiftId());
            }
            if (giftInfo != null) {
                ImageLoadUtils.loadImage(giftImage.getContext(), giftInfo.getGiftUrl(), giftImage);
                if (isReceivedMessage()) {
                    // Caption is "<name> x<count>", a line break, then "送给你"; name "Rose" and
                    // count 3 give "Rose x3\n送给你".
                    receivedView.setText(giftInfo.getGiftName() + " x" + giftAttachment.getGiftReceiveInfo().getGiftNum() + "\n送给你");
                    // Exactly one of the two text views is visible after a bind, so a recycled
                    // holder never shows both.
                    receivedView.setVisibility(View.VISIBLE);
                    sendView.setVisibility(View.GONE);
                } else {
                    sendView.setText(giftInfo.getGiftName() + " x" + giftAttachment.getGiftReceiveInfo().getGiftNum() + "\n送给你");
                    sendView.setVisibility(View.VISIBLE);
                    receivedView.setVisibility(View.GONE);
                }
            }


        }
    }

    @Override
    protected void inflateContentView() {
        giftImage = findViewById(R.id.iv_gift);
        receivedView = findViewById(R.id.tv_received);
        sendView = findViewById(R.id.tv_send);
    }


    @Override
    protected int getContentResId() {
        return R.layout.layout_msg_view_holder_gift;
    }
}
