/*
 * Runs each time the result SVGA finishes and steps through view.prizeInfos using
 * view.currentIndex. A senior prize gets a lead-in animation first, with the background hidden.
 * When the lead-in ends the background returns and the prize's own animation plays. Each finished
 * non-lead-in animation in a multi-prize result adds the current prize to the list adapter,
 * advances the index and picks the next animation by prize tier. A single prize is shown in the
 * one-gift layout instead. Example with [normal, senior]: the first finish adds normal and starts
 * the senior lead-in. The next finish plays the fifth-tier animation. The last finish adds senior,
 * the index reaches 2 and the SVGA is hidden.
 */
package com.evdeza.star.avroom.treasurebox.illusionbox;

import android.view.View;

import com.evdeza.xchat_core.room.bean.PrizeInfo;
import com.opensource.svgaplayer.SVGACallback;

class SummonSuccessAnimCallback implements SVGACallback {

    final IllusionBoxSummonSuccessView view;

    SummonSuccessAnimCallback(IllusionBoxSummonSuccessView view) {
        this.view = view;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onFinished() {
        // True only when the animation that just ended was the senior lead-in started further
        // down.
        if (view.isSeniorResult) {
            //高级动画的前置动画完毕, 开始播放
            view.isSeniorResult = false;
            view.successBgImage.setVisibility(View.VISIBLE);
            view.successContentLayout.setVisibility(View.VISIBLE);
            if (view.prizeInfos.size() > 1) {
                PrizeInfo info = view.prizeInfos.get(view.currentIndex);
                view.positionResultSvga(view.currentIndex, view.isSeniorResult);
                // When this animation finishes, the flag is false, so the prize at currentIndex is
                // added and the index advances.
                IllusionBoxAnimHelper.getInstance().playFifthGiftSvga(view.summonResultSvga, info.getPrizeImgUrl());
            } else {
                view.summonResultSvga.setVisibility(View.GONE);
                view.onceGiftLayout.setVisibility(View.VISIBLE);
                view.giftRecycler.setVisibility(View.GONE);
                // A single prize skips the list and shows its details in the one-gift layout.
                view.setOnceGiftInfo(view.prizeInfos.get(view.currentIndex));
            }
        } else if (view.prizeInfos.size() > 1) {
            if (view.giftRecycler.getVisibility() != View.VISIBLE) {
                view.giftRecycler.setVisibility(View.VISIBLE);
            }
            if (view.onceGiftLayout.getVisibility() == View.VISIBLE) {
                view.onceGiftLayout.setVisibility(View.GONE);
            }
            // Guards the adapter against an index already past the end.
            if (view.currentIndex < view.prizeInfos.size()) {
                view.adapter.addData(view.prizeInfos.get(view.currentIndex));
            }

            view.currentIndex++;
            if (view.currentIndex < view.prizeInfos.size()) {
                PrizeInfo info = view.prizeInfos.get(view.currentIndex);
                // The next prize's tier decides whether a lead-in is needed before its real
                // animation.
                view.isSeniorResult = info.isSeniorGift();
                view.positionResultSvga(view.currentIndex, view.isSeniorResult);
                if (view.isSeniorResult) {
                    // INVISIBLE keeps the layout space so nothing shifts while the lead-in plays.
                    view.successBgImage.setVisibility(View.INVISIBLE);
                    view.successContentLayout.setVisibility(View.INVISIBLE);
                    IllusionBoxAnimHelper.getInstance().playSeniorGiftSvga(view.summonResultSvga, info.getPrizeImgUrl());
                } else if (info.isMiddleGift()) {
                    IllusionBoxAnimHelper.getInstance().playSecondGiftSvga(view.summonResultSvga, info.getPrizeImgUrl());
                } else if (info.isSecondGift()) {
                    IllusionBoxAnimHelper.getInstance().playFourthGiftSvga(view.summonResultSvga, info.getPrizeImgUrl());
                } else {
                    IllusionBoxAnimHelper.getInstance().playThirdGiftSvga(view.summonResultSvga, info.getPrizeImgUrl());
                }
            } else {
                // All prizes have been added, so the animation area is hidden and the list stays.
                view.summonResultSvga.setVisibility(View.GONE);
            }
        } else {
            view.summonResultSvga.setVisibility(View.GONE);
            view.onceGiftLayout.setVisibility(View.VISIBLE);
            view.giftRecycler.setVisibility(View.GONE);
            view.setOnceGiftInfo(view.prizeInfos.get(view.currentIndex));
        }
    }

    @Override
    public void onRepeat() {

    }

    @Override
    public void onStep(int i, double v) {

    }
}
