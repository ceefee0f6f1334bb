// Stand-in for the NetEase IM SDK (not served): message constant.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out, In
}
