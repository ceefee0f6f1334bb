/*
 * Lombok holder. skipType selects what kind of target skipUri names.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;

import lombok.Data;

/** 首页/发现页 banner：skipType 2 房间，3/4 网页，5 商城 */
@Data
public class BannerInfo implements Serializable {
    private String bannerName;
    private String bannerPic;
    private int skipType;
    private String skipUri;
}
