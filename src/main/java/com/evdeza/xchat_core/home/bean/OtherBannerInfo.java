/*
 * Lombok holder for a titled list of BannerInfo entries.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/** 首页中部 banner 行 */
@Data
public class OtherBannerInfo implements Serializable {
    private String title;
    private List<BannerInfo> data;
}
