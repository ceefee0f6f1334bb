/*
 * Receives the outcome of a pod gift list request: PodGift entries, or a failure with no detail.
 */
package com.evdeza.xchat_core.market.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.market.bean.PodGift;

import java.util.List;

public interface PodGiftView extends MvpView {
    void requestGiftListSuccess(List<PodGift> giftList);
    void requestGiftListFail();
}
