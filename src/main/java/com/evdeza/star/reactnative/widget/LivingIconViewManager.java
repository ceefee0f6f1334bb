/*
 * Exposes LivingIconView to JavaScript as "RNLivingIconView" with one boolean prop, "running",
 * which starts or stops the view.
 */
package com.evdeza.star.reactnative.widget;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.evdeza.star.ui.widget.LivingIconView;

public class LivingIconViewManager extends SimpleViewManager<LivingIconView> {

    private final String LIVING_ICON_VIEW = "RNLivingIconView";

    @Override
    public String getName() {
        return LIVING_ICON_VIEW;
    }

    /**
     * With defaultBoolean false, React calls this setter with false when JavaScript removes the
     * prop, so the icon stops.
     */
    @ReactProp(name = "running", defaultBoolean = false)
    public void setRunning(LivingIconView view, boolean isRunning) {
        if (isRunning) {
            view.start();
        } else {
            view.stop();
        }
    }

    @Override
    protected LivingIconView createViewInstance(ThemedReactContext reactContext) {
        return new LivingIconView(reactContext);
    }
}
