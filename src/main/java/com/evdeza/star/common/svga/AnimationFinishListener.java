package com.evdeza.star.common.svga;

import com.opensource.svgaplayer.SVGACallback;

/**
 * 只关心 SVGA 动画结束的回调
 */
public abstract class AnimationFinishListener implements SVGACallback {

    @Override
    public void onPause() {
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onStep(int frame, double percentage) {
    }
}
