/*
 * React Native host handed out by MainApplication: it lists the native packages registered with
 * the React instance, names the JavaScript entry module and turns developer support off.
 */
package com.evdeza.star;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.evdeza.star.reactnative.provider.ReactPackageProvider;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;

import java.util.Arrays;
import java.util.List;

import org.devio.rn.splashscreen.SplashScreenReactPackage;

// RN接入
class MainReactNativeHost extends ReactNativeHost {

    final MainApplication application;

    /**
     * 外部类传递过来的
     */
    MainReactNativeHost(MainApplication application, Application context) {
        super(context);
        this.application =  application;
    }

    @Override
    protected List<ReactPackage> getPackages() {
        // Each package exposes native modules or views to JavaScript, and a module that the JS
        // bundle uses has to be registered in this list.
        return Arrays.<ReactPackage>asList(
                new MainReactPackage(),
                new SplashScreenReactPackage(),
                new RNGestureHandlerPackage(),
                new ReactPackageProvider()
        );
    }

    @Override
    protected String getJSMainModuleName() {
        return "index";
    }

    /**
     * With developer support off, the dev menu and packager reload are not used.
     */
    @Override
    public boolean getUseDeveloperSupport() {
        return false;
    }
}
