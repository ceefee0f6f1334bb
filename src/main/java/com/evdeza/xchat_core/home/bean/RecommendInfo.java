/*
 * Lombok holder for a titled row of rooms. tagId is kept as a string.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/** 首页推荐/新秀/每日推荐行 */
@Data
public class RecommendInfo implements Serializable {
    private String title;
    private String icon;
    private String tagId;
    private List<HomeRoom> roomList;
}
