package com.evdeza.xchat_core.hall.bean;

import java.io.Serializable;

/**
 * 公聊大厅配置（hall/conf/find）
 */
public class ChatHallConfig implements Serializable {
    /** 大厅聊天室 id */
    public long hallRoomNum;
    /** 允许发言的等级 */
    public int speakGrade;
    /** 单条消息最大字数 */
    public int speakWordNum;
    /** 两次发言的间隔（秒） */
    public int speakInterval;
}
