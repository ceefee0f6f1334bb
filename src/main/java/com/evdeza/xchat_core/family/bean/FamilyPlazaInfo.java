/*
 * Reuses the home BannerInfo for the banners and FamilyInfo for the recommended families.
 */
package com.evdeza.xchat_core.family.bean;

import com.evdeza.xchat_core.home.bean.BannerInfo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 家族广场首页：横幅与推荐家族
 */
@Data
public class FamilyPlazaInfo implements Serializable {
    private List<BannerInfo> banners;
    private List<FamilyInfo> familys;
}
