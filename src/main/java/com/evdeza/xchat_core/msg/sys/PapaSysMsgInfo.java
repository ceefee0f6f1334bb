/*
 * Lombok @Data bean for one system message: title, body, picture, web link, a router type and
 * value for the click target, and a timestamp.
 */
package com.evdeza.xchat_core.msg.sys;

import java.io.Serializable;

import lombok.Data;

/**
 * 系统消息（自定义消息 23）：标题、正文、配图与点击跳转
 */
@Data
public class PapaSysMsgInfo implements Serializable {
    private String title;
    private String msg;
    private String picUrl;
    private String webUrl;
    private int routerType;
    private String routerValue;
    private long timestamp;
}
