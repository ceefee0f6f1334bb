/*
 * Sends device events from native code to JavaScript listeners subscribed by event name. The
 * public helpers fix the names "onRecvMessageMarkChange", which carries the boolean, and
 * "onRefreshHomePageApi", which carries no payload. Both go through emitEvent.
 */
package com.evdeza.star.reactnative.event;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactEventEmitter {

    private static void emitEvent(ReactContext reactContext, String event, Object data) {
        // no React context yet (JS still loading): nobody listens
        if (reactContext == null) return;
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event, data);
    }

    public static void sendMessageMarkChange(ReactContext reactContext, boolean isMark) {
        emitEvent(reactContext, "onRecvMessageMarkChange", isMark);
    }


    public static void sendRefreshHomePage(ReactContext reactContext) {
        emitEvent(reactContext, "onRefreshHomePageApi", null);
    }
}
