/*
 * Queue item holding either a gift animation or an entry card animation; each constructor fills
 * only one field, so isGiftSvga and isCardSvga tell which kind it is.
 */
package com.evdeza.xchat_core.room.bean;

import com.evdeza.xchat_core.im.custom.bean.GiftSendAttachment;
import com.evdeza.xchat_core.im.custom.bean.MemberInAttachment;

/**
 * 房间特效队列的一项：礼物 svga 或进场卡片 svga
 */
public class SvgaRoomMsgBean {
    public GiftSendAttachment giftSvga;
    public MemberInAttachment cardSvga;

    public SvgaRoomMsgBean(GiftSendAttachment giftSvga) {
        this.giftSvga = giftSvga;
    }

    public SvgaRoomMsgBean(MemberInAttachment cardSvga) {
        this.cardSvga = cardSvga;
    }

    public boolean isGiftSvga() {
        return giftSvga != null;
    }

    public boolean isCardSvga() {
        return cardSvga != null;
    }
}
