/*
 * Plays SVGA animations in React Native as "RNSVGAImageView". Each view is a SvgaContainerView
 * wrapping one SVGAImageView. The "source" prop decodes from a URL and "localSource" from an
 * asset, both through the shared SvgaCache parser, which hands the result to a load callback along
 * with the image view. The "loops" prop sets the repeat count. Playback events pass through the
 * SvgaEventForwarder attached at creation, and onReceiveNativeEvent sends them to JavaScript under
 * the four event names exported here.
 */
package com.evdeza.star.reactnative.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.evdeza.views.svga.SvgaCache;
import com.opensource.svgaplayer.SVGAImageView;

import java.net.URL;
import java.util.Map;

public class RNSVGAImageView extends ViewGroupManager<RNSVGAImageView.SvgaContainerView> {

    /**
     * Replaced by every createViewInstance, so events from any view are sent through the context
     * of the most recently created one.
     */
    private ThemedReactContext mReactContext;
    private final String METHOD_ONPAUSE = "onPause";
    private final String METHOD_ONFINISHED = "onFinished";
    private final String METHOD_ONREPEAT = "onRepeat";
    private final String METHOD_ONSTEP = "onStep";
    private final String PRN = "phasedRegistrationNames";

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Each name maps to {phasedRegistrationNames: {bubbled: name}}, so a JavaScript prop such
        // as onStep receives the native "onStep" event, which also bubbles to parent components.
        return MapBuilder.builder().put(METHOD_ONREPEAT, MapBuilder.of(PRN, MapBuilder.of("bubbled", METHOD_ONREPEAT)))
                .put(METHOD_ONFINISHED, MapBuilder.of(PRN, MapBuilder.of("bubbled", METHOD_ONFINISHED)))
                .put(METHOD_ONSTEP, MapBuilder.of(PRN, MapBuilder.of("bubbled", METHOD_ONSTEP)))
                .put(METHOD_ONPAUSE, MapBuilder.of(PRN, MapBuilder.of("bubbled", METHOD_ONPAUSE)))
                .build();
    }

    @Override
    public String getName() {
        return "RNSVGAImageView";
    }

    @ReactProp(name = "localSource")
    public void localSource(SvgaContainerView svgaContainerView, String assetName) {

        try {
            SVGAImageView svgaImageView = svgaContainerView.getSvgaImageView();

            // Keeps the last frame visible after playback stops instead of clearing it.
            svgaImageView.setClearsAfterStop(false);

            // Anything thrown while starting the decode is only printed; nothing reaches
            // JavaScript.
            SvgaCache.getInstance().getParser().decodeFromAssets(assetName, new SvgaPlayOnLoad2(this, svgaImageView));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactProp(name = "loops")
    public void loops(SvgaContainerView svgaContainerView, int loopCount) {
        svgaContainerView.getSvgaImageView().setLoops(loopCount);
    }

    public void onReceiveNativeEvent(SvgaContainerView svgaContainerView, WritableMap map, String eventName) {
        // The container's React tag picks the target, so only this view's component receives the
        // event; eventName must be one of the exported names for a prop to get it.
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(svgaContainerView.getId(), eventName, map);
    }

    @ReactProp(name = "source")
    public void source(SvgaContainerView svgaContainerView, String url) {
        try {

            SVGAImageView svgaImageView = svgaContainerView.getSvgaImageView();

            svgaImageView.setClearsAfterStop(false);

            // new URL throws MalformedURLException for a null or malformed string, e.g. one
            // without a scheme; the catch below swallows it and no animation loads.
            SvgaCache.getInstance().getParser().decodeFromURL(new URL(url), new SvgaPlayOnLoad(this, svgaImageView));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected SvgaContainerView createViewInstance(ThemedReactContext reactContext) {

        this.mReactContext = reactContext;

        SvgaContainerView svgaContainerView = new SvgaContainerView(mReactContext);

        // The callback is attached before any source is set, so events from every later load are
        // forwarded without further wiring.
        svgaContainerView.getSvgaImageView().setCallback(new SvgaEventForwarder(this, svgaContainerView));

        return svgaContainerView;
    }

    public static class SvgaContainerView extends FrameLayout {
        private SVGAImageView svgaImageView;

        public SvgaContainerView(@NonNull Context context) {
            this(context, null);
        }

        public SvgaContainerView(@NonNull Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public SvgaContainerView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            svgaImageView = new SVGAImageView(context);
            // CENTER_CROP scales the animation to cover the container and crops whatever
            // overflows.
            svgaImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(svgaImageView);
        }

        public SVGAImageView getSvgaImageView() {
            return svgaImageView;
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
        }

        @Override
        protected void onDetachedFromWindow() {
            // Passing true stops playback and clears the shown frame whenever the view leaves the
            // window, regardless of setClearsAfterStop(false); onAttachedToWindow does not restart
            // it.
            svgaImageView.stopAnimation(true);
            super.onDetachedFromWindow();
        }
    }


}
