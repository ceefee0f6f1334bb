/*
 * Serializable list row that carries a top message's id, title, image, tip type, parameter pair
 * and time. Lombok @Data generates the accessors. getItemType returns the layout type, which a
 * multi-item adapter reads to pick the row layout.
 */
package com.evdeza.xchat_core.home.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

import lombok.Data;

@Data
public class TopMessage implements Serializable, MultiItemEntity {

    /**
     * 第1种布局
     */
    public static final transient int TYPE_LAYOUT_1 = 0;
    /**
     * 关于我
     */
    public static final transient int TIP_TYPE_ABOUT_ME = 1;
    /**
     * 新消息
     */
    public static final transient int TIP_TYPE_NEW = 2;
    /**
     * 神怪来了
     */
    public static final transient int TIP_TYPE_MONSTER = 3;
    private String id;
    private String title;
    private String img;
    /*
     * 1:关于我   2：新消息   3：神怪来了
     */
    private int tipType;
    private int paramType;
    private String param;
    private long time;

    private int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * This is the only constructor, so every instance starts with a layout type, for example
     * TYPE_LAYOUT_1.
     */
    public TopMessage(int itemType) {
        this.itemType = itemType;
    }
}
