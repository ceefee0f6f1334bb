/*
 * Registers this app's React Native additions: four view managers (the fragment host, living icon,
 * room item and SVGA player) and two native modules (IntentModule and ApiModule). JavaScript
 * reaches each one by the name its getName returns.
 */
package com.evdeza.star.reactnative.provider;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.evdeza.star.reactnative.ApiModule;
import com.evdeza.star.reactnative.IntentModule;
import com.evdeza.star.reactnative.widget.FragmentViewManager;
import com.evdeza.star.reactnative.widget.LivingIconViewManager;
import com.evdeza.star.reactnative.widget.RNSVGAImageView;
import com.evdeza.star.reactnative.widget.RoomItemViewManager;

import java.util.Arrays;
import java.util.List;

public class ReactPackageProvider implements ReactPackage {
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // A new instance of each manager is built on every call, so state such as a manager's
        // stored context belongs to that instance and is not shared with managers from another
        // call.
        return Arrays.<ViewManager>asList(
                new FragmentViewManager(),
                new LivingIconViewManager(),
                new RoomItemViewManager(),
                new RNSVGAImageView()
        );
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(
                new IntentModule(reactContext),
                new ApiModule(reactContext)
        );
    }
}
