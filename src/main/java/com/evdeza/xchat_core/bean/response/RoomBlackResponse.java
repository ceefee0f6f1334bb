package com.evdeza.xchat_core.bean.response;

import com.google.gson.a.c_2;

import java.util.List;

public class RoomBlackResponse {

    /**
     * The annotation ties list to the name "result". count carries none.
     */
    @c_2("result")
    public List<RoomBlackBean> list;
    public int count;

    public static class RoomBlackBean {
        public long papaNo;
        public long uid;
        public String avatar;
        public String nick;
    }

}
