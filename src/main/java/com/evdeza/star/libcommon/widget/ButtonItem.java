/*
 * Holds one menu or popup button's label, optional icon resource and click callback; the icon
 * stays NO_ICON unless the three-argument constructor sets it, and neither constructor sets id, so
 * it stays -1 until assigned.
 */
package com.evdeza.star.libcommon.widget;

/**
 * 菜单/弹窗里的一个按钮：文字、可选图标、点击动作，以及区分功能的 id
 * (如 0 送礼物、7 设置管理、8 拉黑、15 送装扮、16 主页、17 关注)。
 */
public class ButtonItem {
    /** 没有图标 */
    public static final int NO_ICON = -1;

    public String text;
    public int iconRes = NO_ICON;
    public ButtonItemAction action;
    /** 功能标识，没有设置时为 -1 */
    public int id = -1;

    public ButtonItem(String text, ButtonItemAction action) {
        this.text = text;
        this.action = action;
    }

    public ButtonItem(int iconRes, String text, ButtonItemAction action) {
        this.iconRes = iconRes;
        this.text = text;
        this.action = action;
    }

    public interface ButtonItemAction {
        void onClick();
    }
}
