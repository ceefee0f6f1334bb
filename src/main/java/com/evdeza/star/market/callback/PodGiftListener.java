/*
 * Lets a page receive the gift picked from the pod exchange list.
 */
package com.evdeza.star.market.callback;

import com.evdeza.xchat_core.market.bean.PodGift;

/**
 * 豆荚兑换礼物列表选中了一个礼物
 */
public interface PodGiftListener {
    void selectPodGift(PodGift podGift);
}
