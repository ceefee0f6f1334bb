/*
 * Applies shared settings to a set of GiftFrameLayout banners. setGiftLayout stores the banners
 * and pushes the hide mode to each, and setCustormAnim then gives each one the same animation
 * factory. Both methods return this for chaining.
 */
package com.evdeza.star.ui.gift.widget;

import android.util.SparseArray;

/**
 * 管理几条礼物横幅：设置隐藏模式与进出场动画
 */
public class GiftControl {

    private SparseArray<GiftFrameLayout> giftLayouts = new SparseArray<>();
    private boolean hideMode;

    /**
     * @param hideMode 空闲横幅是否不占位
     */
    public GiftControl setGiftLayout(boolean hideMode, SparseArray<GiftFrameLayout> layouts) {
        this.hideMode = hideMode;
        this.giftLayouts = layouts == null ? new SparseArray<>() : layouts;
        for (int i = 0; i < giftLayouts.size(); i++) {
            giftLayouts.valueAt(i).setHideMode(hideMode);
        }
        return this;
    }

    /**
     * Reaches only the banners registered by an earlier setGiftLayout call; before that call the
     * set is empty and this does nothing.
     */
    public GiftControl setCustormAnim(CustormAnim anim) {
        for (int i = 0; i < giftLayouts.size(); i++) {
            giftLayouts.valueAt(i).setCustormAnim(anim);
        }
        return this;
    }
}
