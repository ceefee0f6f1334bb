/*
 * Hall status bean whose public fields are filled from the response. The getters return fields
 * unchanged, and sensitiveTpisStr supplies a fallback prompt.
 */
package com.evdeza.xchat_core.hall.bean;

import java.io.Serializable;

/**
 * 用户在大厅的发言状态（hall/chacracterStatus）：被禁言（forbidden，到 forbiddenEndTime）或
 * 因敏感词暂时不能发言（checkWords，sensitiveSecond 秒）。
 */
public class UserHallRoomStatusBean implements Serializable {

    public boolean forbidden;
    /** 禁言结束时间（毫秒时间戳） */
    public long forbiddenEndTime;
    public boolean checkWords;
    /** 敏感词禁言时长（秒） */
    public long sensitiveSecond;
    public String sensitiveTips;

    public boolean isForbidden() {
        return forbidden;
    }

    public long getForbiddenEndTime() {
        return forbiddenEndTime;
    }

    public boolean isCheckWords() {
        return checkWords;
    }

    /**
     * 敏感词禁言提示，服务端没给时用默认文案
     */
    public String sensitiveTpisStr() {
        // Null and empty tips both fall back to the built-in text. A whitespace-only string is
        // returned as it is.
        return sensitiveTips == null || sensitiveTips.isEmpty() ? "您发送的内容包含敏感词，请稍后再试~" : sensitiveTips;
    }
}
