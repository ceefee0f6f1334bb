/*
 * Relays each SVGA player callback to RNSVGAImageView.onReceiveNativeEvent under a matching event
 * name, each time with a fresh empty map and tagged with the given container view.
 */
package com.evdeza.star.reactnative.widget;

import com.facebook.react.bridge.Arguments;

class SvgaEventForwarder implements com.opensource.svgaplayer.SVGACallback {
    final RNSVGAImageView view;
    final RNSVGAImageView.SvgaContainerView listener;

    SvgaEventForwarder(RNSVGAImageView view, RNSVGAImageView.SvgaContainerView listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onPause() {
        view.onReceiveNativeEvent(listener, Arguments.createMap(), "onPause");
    }

    @Override
    public void onFinished() {
        view.onReceiveNativeEvent(listener, Arguments.createMap(), "onFinished");
    }

    @Override
    public void onRepeat() {
        view.onReceiveNativeEvent(listener, Arguments.createMap(), "onRepeat");
    }

    @Override
    public void onStep(int i, double v) {
        // The frame index and percentage passed in are dropped; every step sends the same empty
        // onStep event.
        view.onReceiveNativeEvent(listener, Arguments.createMap(), "onStep");
    }
}
