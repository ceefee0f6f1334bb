/*
 * Hosts React Native content by loading the JavaScript component registered under "TestJump".
 */
package com.evdeza.star.reactnative;

import com.facebook.react.ReactActivity;

public class ReactNativeActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        return "TestJump";
    }
}
