/*
 * Drives the prize reveal of StarSummonSuccessView, taking one step each time an SVGA animation
 * finishes. A step either restores the view after a senior-gift animation, shows a single prize in
 * the once-gift layout, or appends the current prize to the gift list and plays the next prize's
 * animation. It shares the view's senior flag, currentIndex and prizeList, and advances
 * currentIndex by at most one per call. A senior prize hides the background and content while it
 * plays, and the next onFinished brings them back.
 */
package com.evdeza.star.avroom.widget;

import android.view.View;

import com.evdeza.star.avroom.treasurebox.starbox.StarBoxSvgaPlayer;
import com.evdeza.xchat_core.room.bean.PrizeInfo;
import com.opensource.svgaplayer.SVGACallback;

class PrizeAnimationListener implements SVGACallback {
    final StarSummonSuccessView summonView;

    PrizeAnimationListener(StarSummonSuccessView view) {
        this.summonView = view;
    }

    /**
     * Progress, pause and repeat callbacks do nothing, because only completion moves the sequence
     * on.
     */
    @Override // com.opensource.svgaplayer.SVGACallback
    public void onStep(int i, double d) {
    }


    @Override
    public void onPause() {
    }

    @Override // com.opensource.svgaplayer.SVGACallback
    public void onFinished() {
        PrizeInfo prizeInfo;
        // A senior animation has just ended, so the background and content it hid are made visible
        // again.
        if (this.summonView.senior) {
            // Cleared before positioning so the replay below is laid out as a non-senior result.
            this.summonView.senior = false;
            this.summonView.successBgImage.setVisibility(View.VISIBLE);
            this.summonView.contentLayout.setVisibility(View.VISIBLE);
            // With prizes [normal, senior]: the first finish lists prize 0, moves to index 1 and
            // plays the senior animation; this branch then replays prize 1 without advancing; and
            // the next finish lists prize 1 and ends at index 2.
            if (this.summonView.prizeList.size() > 1) {
                prizeInfo = this.summonView.prizeList.get(this.summonView.currentIndex);
                this.summonView.positionResultSvga(this.summonView.currentIndex, this.summonView.senior);
                StarBoxSvgaPlayer.getInstance().replayGiftSvga(this.summonView.resultSvga, prizeInfo.getPrizeImgUrl());
                return;
            }
            // A single senior prize skips the list and is shown in the once-gift layout.
            this.summonView.resultSvga.setVisibility(View.GONE);
            this.summonView.onceGiftLayout.setVisibility(View.VISIBLE);
            this.summonView.giftList.setVisibility(View.GONE);
            this.summonView.setOnceGiftInfo(this.summonView.prizeList.get(this.summonView.currentIndex));
        } else if (this.summonView.prizeList.size() <= 1) {
            this.summonView.resultSvga.setVisibility(View.GONE);
            this.summonView.onceGiftLayout.setVisibility(View.VISIBLE);
            this.summonView.giftList.setVisibility(View.GONE);
            this.summonView.setOnceGiftInfo(this.summonView.prizeList.get(this.summonView.currentIndex));
        } else {
            // Switches to list mode: shows the gift list and hides the once-gift layout when
            // needed.
            if (this.summonView.giftList.getVisibility() != View.VISIBLE) {
                this.summonView.giftList.setVisibility(View.VISIBLE);
            }
            if (this.summonView.onceGiftLayout.getVisibility() == View.VISIBLE) {
                this.summonView.onceGiftLayout.setVisibility(View.GONE);
            }
            // The bounds check means a call made after the last prize adds nothing to the list.
            if (this.summonView.currentIndex < this.summonView.prizeList.size()) {
                this.summonView.adapter.addData(this.summonView.prizeList.get(this.summonView.currentIndex));
            }
            // Moves to the next prize, and reaching the list size ends the sequence.
            this.summonView.currentIndex++;
            if (this.summonView.currentIndex < this.summonView.prizeList.size()) {
                PrizeInfo nextPrize = this.summonView.prizeList.get(this.summonView.currentIndex);
                // The next prize's flag is stored so that the following onFinished knows whether
                // to restore the hidden views.
                this.summonView.senior = nextPrize.isSeniorGift();
                this.summonView.positionResultSvga(this.summonView.currentIndex, this.summonView.senior);
                if (this.summonView.senior) {
                    this.summonView.successBgImage.setVisibility(View.INVISIBLE);
                    this.summonView.contentLayout.setVisibility(View.INVISIBLE);
                    StarBoxSvgaPlayer.getInstance().playSeniorGiftSvga(this.summonView.resultSvga, nextPrize.getPrizeImgUrl());
                } else if (nextPrize.isMiddleGift()) {
                    StarBoxSvgaPlayer.getInstance().playMiddleGiftSvga(this.summonView.resultSvga, nextPrize.getPrizeImgUrl());
                } else if (nextPrize.isSecondGift()) {
                    StarBoxSvgaPlayer.getInstance().playSecondGiftSvga(this.summonView.resultSvga, nextPrize.getPrizeImgUrl());
                } else {
                    StarBoxSvgaPlayer.getInstance().playNormalGiftSvga(this.summonView.resultSvga, nextPrize.getPrizeImgUrl());
                }
            } else {
                // All prizes are listed, so the animation view is hidden and the list stays on
                // screen.
                this.summonView.resultSvga.setVisibility(View.GONE);
            }
        }
    }

    @Override // com.opensource.svgaplayer.SVGACallback
    public void onRepeat() {
    }
}
