/*
 * Serializable holder for the home page's top banner list; Lombok generates its accessors.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/** 首页顶部 banner */
@Data
public class TopBannerInfo implements Serializable {
    public List<BannerInfo> bannerList;
}
