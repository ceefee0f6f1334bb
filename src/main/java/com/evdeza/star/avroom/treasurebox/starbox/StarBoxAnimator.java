/*
 * Runs the star box's view animations from one shared instance. It slides views in and out by
 * animating their top margin, fades views out by alpha, and starts SVGA effects whose URLs come
 * from StarBoxHelper, StarBoxSvgaPlayer or StarBoxConfigProvider. expandView and collapseView give
 * LayoutMarginEvaluator two LayoutParams whose heights only carry the distance, and the evaluator
 * writes the margin straight into the view's own params on each frame. Each method that reads a
 * URL itself skips playback when that URL is empty.
 */
package com.evdeza.star.avroom.treasurebox.starbox;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.evdeza.star.avroom.treasurebox.illusionbox.StarBoxConfigProvider;
import com.evdeza.star.utils.SvgaUtils;
import com.opensource.svgaplayer.SVGAImageView;

public class StarBoxAnimator {

    private static StarBoxAnimator instance;

    private StarBoxAnimator() {

    }

    /**
     * The instance is created lazily on the first call. The second null check inside the lock
     * keeps two racing threads from each creating one.
     */
    public static StarBoxAnimator getInstance() {
        if (instance == null) {
            synchronized (StarBoxAnimator.class) {
                if (instance == null) {
                    instance = new StarBoxAnimator();
                }
            }
        }
        return instance;
    }

    /**
     * Slides the view up into place over 750ms as its top margin runs from distance down to 0. The
     * view must sit in a RelativeLayout, because the evaluator casts its current params.
     */
    public void expandView(View view, int distance) {
        // Only the heights of these params matter: they carry 0 and distance into the evaluator
        // and are never applied to the view.
        RelativeLayout.LayoutParams startLp = new RelativeLayout.LayoutParams(RelativeLayout.
                LayoutParams.MATCH_PARENT, 0);
        RelativeLayout.LayoutParams endLp = new RelativeLayout.LayoutParams(RelativeLayout.
                LayoutParams.MATCH_PARENT, distance);

        ObjectAnimator marginAnimator = ObjectAnimator.ofObject(view, "layoutParams",
                new LayoutMarginEvaluator(view), startLp, endLp);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(marginAnimator);
        animatorSet.setDuration(750);
        animatorSet.start();
    }

    /**
     * The reverse of expandView: the top margin grows from 0 to distance over 750ms, moving the
     * view down by that much.
     */
    public void collapseView(View view, int distance) {
        RelativeLayout.LayoutParams startLp = new RelativeLayout.LayoutParams(RelativeLayout.
                LayoutParams.MATCH_PARENT, distance);
        RelativeLayout.LayoutParams endLp = new RelativeLayout.LayoutParams(RelativeLayout.
                LayoutParams.MATCH_PARENT, 0);

        ObjectAnimator marginAnimator = ObjectAnimator.ofObject(view, "layoutParams",
                new LayoutMarginEvaluator(view), startLp, endLp);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(marginAnimator);
        animatorSet.setDuration(750);
        animatorSet.start();
    }

    /**
     * The animator starts at once and is returned so callers can attach listeners. It only changes
     * alpha, so the view's visibility stays as it was.
     */
    public ObjectAnimator fadeOut(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        animator.setDuration(300);
        animator.start();

        return animator;
    }

    //修改margin动画计算
    class LayoutMarginEvaluator implements TypeEvaluator<RelativeLayout.LayoutParams> {
        private View view;

        public LayoutMarginEvaluator(View view) {
            this.view = view;
        }

        @Override
        public RelativeLayout.LayoutParams evaluate(float fraction,
                                                    RelativeLayout.LayoutParams startValue,
                                                    RelativeLayout.LayoutParams endValue) {
            // Changes the view's current params rather than building new ones, so its width,
            // height and rules are kept.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            //位移
            if (endValue.height - startValue.height < 0) {
                layoutParams.topMargin = (int) (startValue.height * fraction);
            } else {
                layoutParams.topMargin = endValue.height - (int) (endValue.height * fraction);
            }

            // Applying the params here is what moves the view. ObjectAnimator then sets the same
            // returned object again as the property value.
            view.setLayoutParams(layoutParams);

            return layoutParams;
        }
    }

    /**
     * Each of these play methods gives SvgaUtils the effect URL, the key "gift" and the prize
     * image URL, and does nothing when the effect URL is empty.
     */
    public void playSeniorGiftSvga(SVGAImageView starZoneView, String bustImageUrl) {
        if (!TextUtils.isEmpty(StarBoxHelper.getSeniorGiftSvgaUrl())) {
            SvgaUtils.playWithImage(starZoneView, StarBoxHelper.getSeniorGiftSvgaUrl(), "gift", bustImageUrl);
        }
    }

    public void playFirstEffectSvga(SVGAImageView starZoneView, String bustImageUrl) {
        if (!TextUtils.isEmpty(StarBoxHelper.getFirstEffectSvgaUrl())) {
            SvgaUtils.playWithImage(starZoneView, StarBoxHelper.getFirstEffectSvgaUrl(), "gift", bustImageUrl);
        }
    }

    public void playSecondEffectSvga(SVGAImageView starZoneView, String bustImageUrl) {
        if (!TextUtils.isEmpty(StarBoxHelper.getSecondEffectSvgaUrl())) {
            SvgaUtils.playWithImage(starZoneView, StarBoxHelper.getSecondEffectSvgaUrl(), "gift", bustImageUrl);
        }
    }

    public void playThirdEffectSvga(SVGAImageView starZoneView, String bustImageUrl) {
        if (!TextUtils.isEmpty(StarBoxHelper.getThirdEffectSvgaUrl())) {
            SvgaUtils.playWithImage(starZoneView, StarBoxHelper.getThirdEffectSvgaUrl(), "gift", bustImageUrl);
        }
    }

    public void playFourthEffectSvga(SVGAImageView starZoneView, String bustImageUrl) {
        if (!TextUtils.isEmpty(StarBoxHelper.getFourthEffectSvgaUrl())) {
            SvgaUtils.playWithImage(starZoneView, StarBoxHelper.getFourthEffectSvgaUrl(), "gift", bustImageUrl);
        }
    }

    public void playFifthEffectSvga(SVGAImageView starZoneView, String bustImageUrl) {
        if (!TextUtils.isEmpty(StarBoxHelper.getFifthEffectSvgaUrl())) {
            SvgaUtils.playWithImage(starZoneView, StarBoxHelper.getFifthEffectSvgaUrl(), "gift", bustImageUrl);
        }
    }

    /**
     * Plays without an image key, so no prize image is placed into the animation.
     */
    public void playPlainEffectSvga(SVGAImageView starZoneView) {
        if (!TextUtils.isEmpty(StarBoxHelper.getPlainEffectSvgaUrl())) {
            SvgaUtils.play(starZoneView,  StarBoxHelper.getPlainEffectSvgaUrl());
        }
    }
    /**
     * Normal and middle prize effects, chosen from the gold star box config like the result
     * reveal in StarBoxSvgaPlayer.
     */
    public void playNormalGiftSvga(SVGAImageView starZoneView, String bustImageUrl) {
        // Passes straight through, with no URL check of its own.
        StarBoxSvgaPlayer.getInstance().playNormalGiftSvga(starZoneView, bustImageUrl);
    }

    public void playMiddleGiftSvga(SVGAImageView starZoneView, String bustImageUrl) {
        StarBoxSvgaPlayer.getInstance().playMiddleGiftSvga(starZoneView, bustImageUrl);
    }

    /**
     * A single senior prize shown alone on its card.
     */
    public void playOnceGiftSvga(SVGAImageView starZoneView, String bustImageUrl) {
        // Reuses the fifth effect URL, so it shows the same animation as playFifthEffectSvga.
        if (!TextUtils.isEmpty(StarBoxHelper.getFifthEffectSvgaUrl())) {
            SvgaUtils.playWithImage(starZoneView, StarBoxHelper.getFifthEffectSvgaUrl(), "gift", bustImageUrl);
        }
    }

    /**
     * The summoning animation played while the draw request runs.
     */
    public void playSummonSvga(SVGAImageView summonView) {
        // Plays the same animation as playPlainEffectSvga.
        playPlainEffectSvga(summonView);
    }

    /**
     * Senior prize in the illusion box list, from that box's own config.
     */
    public void playGiftSvgaI(View view, String bustImageUrl) {
        // Does nothing unless the view is an SVGAImageView and this URL is non-empty; any other
        // view type is skipped silently.
        String url = StarBoxConfigProvider.getHigherPrizeGiftSvgaUrl();
        if (view instanceof SVGAImageView && !TextUtils.isEmpty(url)) {
            SvgaUtils.playWithImage((SVGAImageView) view, url, "gift", bustImageUrl);
        }
    }
}
