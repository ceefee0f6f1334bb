/*
 * Gson model of the room blacklist reply; the JSON key result fills list, while count maps by its
 * own name.
 */
package com.evdeza.xchat_core.bean.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomBlackResponse {

    @SerializedName("result")
    public List<RoomBlackBean> list;
    public int count;

    public static class RoomBlackBean {
        public long papaNo;
        public long uid;
        public String avatar;
        public String nick;
    }

}
