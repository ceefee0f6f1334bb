package com.evdeza.xchat_core.home.bean;

import com.google.gson.JsonElement;

import lombok.Data;

/**
 * 首页（/home/v2/homeV2）的一个分组：type 决定 data 的内容（1 顶部 banner，2/3/5/9 房间推荐，4 分类，
 * 6 中部 banner，7 普通房间，8 头条），data 按类型再用 Gson 解析。
 */
@Data
public class HomeInfo {
    private int type;
    private String title;
    private String icon;
    private String tagId;
    private JsonElement data;
}
