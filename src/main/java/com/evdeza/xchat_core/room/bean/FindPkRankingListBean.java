/*
 * Public fields only. Each rank list holds avatar strings for one team, beside that team's integer
 * total.
 */
package com.evdeza.xchat_core.room.bean;

import java.io.Serializable;
import java.util.List;

/**
 * PK 房两队总分与各队前三名头像（/room/findPkData）
 */
public class FindPkRankingListBean implements Serializable {
    public int blueTotal;
    public int redTotal;
    public List<String> blueRankList;
    public List<String> redRankList;
}
