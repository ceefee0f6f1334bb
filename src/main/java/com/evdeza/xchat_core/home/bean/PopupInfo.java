/*
 * Public fields plus Lombok accessors. Depending on type, url or roomUid is the target.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;

import lombok.Data;

/** 首页强推弹窗：type 0 网页，1 房间 */
@Data
public class PopupInfo implements Serializable {
    public int type;
    public String imageUrl;
    public String url;
    public long roomUid;
}
