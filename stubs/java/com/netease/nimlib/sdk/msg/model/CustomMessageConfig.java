// Stand-in for the NetEase IM SDK (not served): per-message switches (history, roaming, push, unread).
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomMessageConfig implements Serializable {
    public boolean enableHistory = true;
    public boolean enableRoaming = true;
    public boolean enableSelfSync = true;
    public boolean enablePush = true;
    public boolean enablePushNick = true;
    /** When false the message does not raise the receiver's unread count. */
    public boolean enableUnreadCount = true;
    public boolean enableRoute = true;
}
