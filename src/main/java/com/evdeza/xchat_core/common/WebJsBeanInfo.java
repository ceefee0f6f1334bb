/*
 * Lombok data holder; the nested DataBean holds the title and link that type 1 reads.
 */
package com.evdeza.xchat_core.common;

import lombok.Data;

/**
 * H5 页面通过 JS 传来的标题栏配置：type 1 右上角文字按钮（data.title/data.link），type 2 分享按钮
 */
@Data
public class WebJsBeanInfo {
    private int type;
    private DataBean data;

    @Data
    public static class DataBean {
        private String title;
        private String link;
    }
}
