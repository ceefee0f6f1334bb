/*
 * Has getters only, with no setters or constructor, so callers cannot change an instance.
 * Instances are delivered as a list through onGetActionDialog.
 */
package com.evdeza.xchat_core.redpacket.bean;

import java.io.Serializable;

/**
 * 房间里的活动入口：名称、图标、跳转类型与地址
 */
public class ActionDialogInfo implements Serializable {
    private String actName;
    private String alertWinPic;
    private String skipUrl;
    private int skipType;

    public String getActName() {
        return actName;
    }

    public String getAlertWinPic() {
        return alertWinPic;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public int getSkipType() {
        return skipType;
    }
}
