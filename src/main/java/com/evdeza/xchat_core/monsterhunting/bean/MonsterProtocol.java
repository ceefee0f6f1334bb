/*
 * Lombok @Data wrapper whose data list holds one DataBean per monster. Each bean carries the
 * monster's status, the room it appeared in, a countdown in seconds, and the text and images for a
 * hall notice.
 */
package com.evdeza.xchat_core.monsterhunting.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 打怪兽活动的怪兽列表
 */
@Data
public class MonsterProtocol implements Serializable {

    private List<DataBean> data;

    /**
     * 一只怪兽：monsterStatus 1 即将出现，2 已出现（在 appearRoomUid 房间），3 已结束
     */
    @Data
    public static class DataBean implements Serializable {
        private long monsterId;
        private String monsterName;
        private int monsterStatus;
        private long appearRoomUid;
        /** 距离出现还有多少秒 */
        private long beforeAppearSeconds;
        private String notifyMessage;
        private String hallNotifyBg;
        private String hallNotifyClockImg;
    }
}
