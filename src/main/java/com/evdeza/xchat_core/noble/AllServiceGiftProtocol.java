/*
 * Lombok @Data bean for a server-wide gift notice. It holds two int fields, first and second, and
 * a DataBean with the sender, the receiver, the gift and its count, and the room uid.
 */
package com.evdeza.xchat_core.noble;

import lombok.Data;

/**
 * 全服礼物通知
 */
@Data
public class AllServiceGiftProtocol {
    private int first;
    private int second;
    private DataBean data;

    @Data
    public static class DataBean {
        private long uid;
        private String nick;
        private String avatar;
        private long targetUid;
        private String targetNick;
        private String targetAvatar;
        private int giftId;
        private String giftName;
        private String giftUrl;
        private int giftNum;
        private long roomUid;
    }
}
