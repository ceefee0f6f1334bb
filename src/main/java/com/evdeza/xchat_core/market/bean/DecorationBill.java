/*
 * Plain serializable row of the decoration bill list that ShoppingModel requests page by page. It
 * holds no logic, only the sender, the receiver, the item and its price.
 */
package com.evdeza.xchat_core.market.bean;

import java.io.Serializable;

/**
 * 装扮赠送 / 收到的记录：uid 为购买（赠送）人，targetUid 为收到的人；classify 1 座驾，2 头饰
 */
public class DecorationBill implements Serializable {
    public long uid;
    public String nickName;
    public long targetUid;
    public String targetName;
    public String propName;
    public String propBgUrl;
    public int classify;
    public long goldNum;
    public long createTime;
}
