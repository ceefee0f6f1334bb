/*
 * Lombok holder for the whole room-page config. It bundles banners, entry tiles, followed users,
 * the daily pick and labels in public fields.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/** 首页配置（/home/getConfig/new） */
@Data
public class RoomIndex implements Serializable {
    public List<BannerInfo> banners;
    public List<RankingEnterInfo> rankings;
    public FollowsRoomInfo followInRoom;
    public RecommendInfo dayRecommend;
    public List<LabelInfo> labels;
}
