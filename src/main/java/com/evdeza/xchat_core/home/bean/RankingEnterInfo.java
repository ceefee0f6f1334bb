/*
 * Lombok holder for one entry tile, with an icon, a title and a skipType/skipUri target like
 * BannerInfo.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;

import lombok.Data;

/** 排行入口/发现页格子：skipType 同 banner */
@Data
public class RankingEnterInfo implements Serializable {
    private String iconUrl;
    private String title;
    private int skipType;
    private String skipUri;
}
