/*
 * A single Serializable segment in which type tells whether text or image holds the content. The
 * nested Text, Image and Style classes are Serializable too, so the whole tree can be serialized.
 */
package com.evdeza.xchat_core.bean;

import java.io.Serializable;

/**
 * 图文混排消息的一段：type 1 文字（text），2 图片（image）
 */
public class RoomMessageInfo implements Serializable {
    public int type;
    public Text text;
    public Image image;

    /**
     * 文字：内容、颜色（可不带 #）、字号（px）、字体文件名（如 DIN-BoldItalic.otf）
     */
    public static class Text implements Serializable {
        public String text;
        public String color;
        /**
         * A float, so fractional pixel sizes survive parsing.
         */
        public float size;
        public String font;
    }

    /**
     * 图片：地址、宽高（dp）、样式
     */
    public static class Image implements Serializable {
        public String url;
        public int width;
        public int height;
        public Style style;
    }

    /**
     * 图片样式：circle 为圆形，否则按 radius（dp）圆角；borderWidth / borderColor 为描边
     */
    public static class Style implements Serializable {
        public boolean circle;
        public int radius;
        public int borderWidth;
        public String borderColor;
    }
}
