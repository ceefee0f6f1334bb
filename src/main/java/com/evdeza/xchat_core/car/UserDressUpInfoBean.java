/*
 * Describes one dress-up item, a car when classify is 1 or headwear when it is 2, with display
 * helpers derived from its fields. Purchase and expiry come from the nested record. alreadyBuy
 * needs a record with a positive uid, and isOverTime compares the record's endAt with systemTime.
 * showStatus selects buy-only, send-only or normal display.
 */
package com.evdeza.xchat_core.car;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 区分坐骑 和 装饰品
 */
public class UserDressUpInfoBean implements Serializable {
    public long id;
    public String svgUrl;
    public String bgUrl;
    public String name;
    public String desc;

    /*
    * 1：坐骑，2：头饰
    * */
    public int classify;
    public int days;
    public int goldNum;
    public long createId;
    public boolean isSell;
    public int status;
    public int sort;
    @SerializedName("ornamentsRecord")
    public RecordBean recordBean;
    public long systemTime;

    public String expireUrl;
    public String showTime = "";
    public int platformValue;

    /**
     * Starts at 0, so isNormalDrive is true until setShowBuy or setShowSend is called.
     */
    private int showStatus = 0;//1：只有购买按钮  2：只有请客按钮

    /**
     * Private with no setter in this class, so isUsed compares id against whatever deserialization
     * or reflection put here, or 0 by default.
     */
    private long current;

    /**
     * -1 gives "永久"; any other value is shown as a day count, e.g. 7 gives "7天".
     */
    public String getDays() {
        return days == -1 ? "永久" : days + "天";
    }

    public boolean isCar() {
        return classify == 1;
    }

    public boolean isHeadWear() {
        return classify == 2;
    }

    public boolean isUsed() {
        return id == current;
    }

    public boolean isPermanent() {
        return days == -1;
    }

    public boolean alreadyBuy() {
        return recordBean != null && recordBean.uid > 0;
    }

    public void setShowSend() {
        this.showStatus = 2;
    }

    public void setShowBuy() {
        this.showStatus = 1;
    }

    public boolean isBuyDrive() {
        return showStatus == 1;
    }

    public boolean isSendDrive() {
        return showStatus == 2;
    }

    public boolean isNormalDrive() {
        return showStatus != 1 && showStatus != 2;
    }

    /**
     * A missing record counts as expired. Otherwise the item is over once endAt is at or below
     * systemTime, e.g. endAt 1000 with systemTime 1000 counts as over.
     */
    public boolean isOverTime() {
        return recordBean == null || (recordBean.endAt <= systemTime);
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing UserDressUpInfoBean.
     */
    public class RecordBean implements Serializable {
        public long uid;
        public long ornamentsId;
        public long startAt;
        public long endAt;
        public boolean status;
    }
}
