/*
 * Pairs one red packet with its list of claims; each nested Record holds a claimer's uid, nick,
 * avatar, amount and a long time value.
 */
package com.evdeza.xchat_core.luckymoney;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 群红包的领取记录
 */
@Data
public class LuckyMoneyRecordsInfo implements Serializable {
    private LuckyMoneyInfo redPacket;
    private List<Record> records;

    @Data
    public static class Record implements Serializable {
        private long uid;
        private String nick;
        private String avatar;
        private double amount;
        private long time;
    }
}
