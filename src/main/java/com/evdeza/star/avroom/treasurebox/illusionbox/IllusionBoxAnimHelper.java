/*
 * Holds one shared helper that drives the illusion box animations: a bottom panel slide driven by
 * a custom layout-parameter evaluator, SVGA gift and star animations whose URLs come from
 * StarBoxConfigProvider, and a short fade-out. The slide and fade methods build and start their
 * animators at once, so callers only pass the view and, for the slide, a height. Each SVGA method
 * does nothing when its configured URL is empty; otherwise it hands SvgaUtils the target view, the
 * URL, a layer key and an image.
 */
package com.evdeza.star.avroom.treasurebox.illusionbox;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout.LayoutParams;

import com.evdeza.star.utils.BitmapUtils2;
import com.evdeza.star.utils.SvgaUtils;
import com.opensource.svgaplayer.SVGAImageView;
import com.evladex.star.R;

/**
 * 幻影宝箱动画管理
 */

public class IllusionBoxAnimHelper {

    /**
     * Created lazily by getInstance and then reused; the helper keeps no other state.
     */
    private static IllusionBoxAnimHelper instance;

    private IllusionBoxAnimHelper() {
    }

    /**
     * 获取幻影宝箱动画处理对象(单例)
     *
     * @return IllusionBoxAnimHelper
     */
    public static IllusionBoxAnimHelper getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (IllusionBoxAnimHelper.class) {
                if (instance == null) {
                    instance = new IllusionBoxAnimHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 底部伸展动画
     *
     * @param view 底部View
     * @param height View的高度
     */
    public void expandView(View view, int height) {
        // ObjectAnimator drives the view's setLayoutParams through the "layoutParams" property;
        // the start and end params carry only the heights 0 and height, which
        // LayoutParamsEvaluator compares to pick its direction.
        ObjectAnimator anim = ObjectAnimator.ofObject(view, "layoutParams",
                new LayoutParamsEvaluator(view),
                new LayoutParams(LayoutParams.MATCH_PARENT, 0),
                new LayoutParams(LayoutParams.MATCH_PARENT, height));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(anim);
        // The duration set on the AnimatorSet applies to its child animator, so the slide lasts
        // 750 ms.
        animatorSet.setDuration(750L);
        animatorSet.start();
    }

    /**底部回缩*/
    public void collapseView(View view, int height) {
        // Mirror of expandView: the start height is larger than the end, so the evaluator takes
        // its shrinking branch and the top margin grows from 0 to height.
        ObjectAnimator anim = ObjectAnimator.ofObject(view, "layoutParams",
                new LayoutParamsEvaluator(view),
                new LayoutParams(LayoutParams.MATCH_PARENT, height),
                new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(anim);
        animatorSet.setDuration(750L);
        animatorSet.start();
    }

    /**按高度变化移动底部View的上边距*/
    class LayoutParamsEvaluator implements TypeEvaluator<LayoutParams> {
        /**
         * The view whose own LayoutParams are edited in place on each frame.
         */
        private View view;

        public LayoutParamsEvaluator(View paramView) {
            view = paramView;
        }

        /**
         * Changes only topMargin of the view's current params and returns that same object, so the
         * view keeps its laid-out height and moves down or up instead. Expanding with height 400
         * at fraction 0.25 gives 400 - 100 = 300, reaching 0 at the end; collapsing from 400 at
         * 0.25 gives 100, reaching 400. A height of 0 falls into the expanding branch and keeps
         * the margin at 0.
         */
        public LayoutParams evaluate(float fraction, LayoutParams startValue, LayoutParams endValue) {
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            if (endValue.height - startValue.height < 0) {
                params.topMargin = (int) (startValue.height * fraction);
            } else {
                params.topMargin = endValue.height - (int) (endValue.height * fraction);
            }
            // Applying the params here already moves the view; ObjectAnimator then sets the same
            // returned object again through the property.
            view.setLayoutParams(params);
            return params;
        }
    }

    /**高级礼物动画*/
    public void playSeniorGiftSvga(SVGAImageView giftImg,String iconUrl){
        // Skips the load when the configured URL is empty; "gift" is the layer key passed with the
        // prize icon URL, as in the methods below.
        if (!TextUtils.isEmpty(StarBoxConfigProvider.getAloneGiftSvgaUrl())) {
            SvgaUtils.loadSvga(giftImg,StarBoxConfigProvider.getAloneGiftSvgaUrl(),"gift", iconUrl);
        }
    }

    /**高级礼物动画*/
    public void playFirstGiftSvga(SVGAImageView giftImg,String iconUrl){
        if (!TextUtils.isEmpty(StarBoxConfigProvider.getHigherGiftBgUrl())) {
            SvgaUtils.loadSvga(giftImg,StarBoxConfigProvider.getHigherGiftBgUrl(),"gift", iconUrl);
        }
    }

    /**中副礼物动画*/
    public void playSecondGiftSvga(SVGAImageView giftImg,String iconUrl){
        if (!TextUtils.isEmpty(StarBoxConfigProvider.getMiddlePrizeGiftSvgaUrl())) {
            SvgaUtils.loadSvga(giftImg,StarBoxConfigProvider.getMiddlePrizeGiftSvgaUrl(),"gift", iconUrl);
        }
    }

    /**中主礼物动画*/
    public void playThirdGiftSvga(SVGAImageView giftImg,String iconUrl){
        if (!TextUtils.isEmpty(StarBoxConfigProvider.getNormalPrizeGiftSvgaUrl())) {
            SvgaUtils.loadSvga(giftImg,StarBoxConfigProvider.getNormalPrizeGiftSvgaUrl(),"gift", iconUrl);
        }
    }

    /**普通礼物中副动画*/
    public void playFourthGiftSvga(SVGAImageView giftImg,String iconUrl){
        if (!TextUtils.isEmpty(StarBoxConfigProvider.getSecondPrizeGiftSvgaUrl())) {
            SvgaUtils.loadSvga(giftImg,StarBoxConfigProvider.getSecondPrizeGiftSvgaUrl(),"gift", iconUrl);
        }
    }

    /**普通礼物主档动画*/
    public void playFifthGiftSvga(SVGAImageView giftImg,String iconUrl){
        if (!TextUtils.isEmpty(StarBoxConfigProvider.getHigherPrizeGiftSvgaUrl())) {
            SvgaUtils.loadSvga(giftImg,StarBoxConfigProvider.getHigherPrizeGiftSvgaUrl(),"gift", iconUrl);
        }
    }

    /**合成星星svga变色动画*/
    public void playStarSvga(SVGAImageView rotateImg){
        /**加载星星变色动画*/
        if (!TextUtils.isEmpty(StarBoxConfigProvider.getOpenPrizeSvgaUrl())) {
            // Uses the layer key "img_14" and a bundled star drawable instead of a URL image.
            SvgaUtils.loadSvga(rotateImg,StarBoxConfigProvider.getOpenPrizeSvgaUrl(),"img_14", BitmapUtils2.decodeResource(R.drawable.icon_illusion_svga_star));
        }
    }

    /**
     * 将view淡出
     */
    public ObjectAnimator fadeOutView(View view) {
        // Returns the already started animator so callers can attach listeners; end events still
        // reach them because the 300 ms fade runs over later frames.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        anim.setDuration(300L);
        anim.start();
        return anim;
    }


}
