package com.evdeza.xchat_core.initial;

import java.io.Serializable;

import lombok.Data;

/**
 * 开屏图：pict 图片，link 点击跳转，type 跳转类型（2 房间，3 网页）
 */
@Data
public class SplashComponent implements Serializable {
    private String pict;
    private String link;
    private int type;
}
