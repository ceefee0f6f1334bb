/*
 * Plays the star-box gift effect. Each grade method picks an SVGA address from StarBoxHelper and
 * passes it to SvgaUtils, with the gift image placed on the "gift" layer. The singleton remembers
 * the last address actually played, so replayGiftSvga can rerun the same effect with a different
 * gift image.
 */
package com.evdeza.star.avroom.treasurebox.starbox;

import android.text.TextUtils;

import com.evdeza.star.utils.SvgaUtils;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * 召唤结果的礼物特效：按礼物等级选配置里的 SVGA，礼物图片放到 "gift" 图层
 */
public class StarBoxSvgaPlayer {

    private static volatile StarBoxSvgaPlayer instance;

    /** 上一次播放的特效地址，replayGiftSvga 用它换图重播 */
    private String lastSvgaUrl;

    private StarBoxSvgaPlayer() {
    }

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to threads
     * that skip the lock.
     */
    public static StarBoxSvgaPlayer getInstance() {
        if (instance == null) {
            synchronized (StarBoxSvgaPlayer.class) {
                if (instance == null) {
                    instance = new StarBoxSvgaPlayer();
                }
            }
        }
        return instance;
    }

    private void play(SVGAImageView view, String svgaUrl, String giftImageUrl) {
        // A null view or empty address returns before lastSvgaUrl is written, so a skipped play
        // never changes what a later replay uses.
        if (view == null || TextUtils.isEmpty(svgaUrl)) {
            return;
        }
        lastSvgaUrl = svgaUrl;
        SvgaUtils.playWithImage(view, svgaUrl, "gift", giftImageUrl);
    }

    public void playNormalGiftSvga(SVGAImageView view, String giftImageUrl) {
        play(view, StarBoxHelper.getFirstEffectSvgaUrl(), giftImageUrl);
    }

    public void playSecondGiftSvga(SVGAImageView view, String giftImageUrl) {
        play(view, StarBoxHelper.getSecondEffectSvgaUrl(), giftImageUrl);
    }

    public void playMiddleGiftSvga(SVGAImageView view, String giftImageUrl) {
        play(view, StarBoxHelper.getThirdEffectSvgaUrl(), giftImageUrl);
    }

    public void playSeniorGiftSvga(SVGAImageView view, String giftImageUrl) {
        play(view, StarBoxHelper.getSeniorGiftSvgaUrl(), giftImageUrl);
    }

    /**
     * 用上一次的特效换一张礼物图重新播放；还没播过时按普通礼物播放
     */
    public void replayGiftSvga(SVGAImageView view, String giftImageUrl) {
        play(view, TextUtils.isEmpty(lastSvgaUrl) ? StarBoxHelper.getFirstEffectSvgaUrl() : lastSvgaUrl, giftImageUrl);
    }
}
