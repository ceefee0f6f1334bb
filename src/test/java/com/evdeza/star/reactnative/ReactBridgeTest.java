/*
 * Calls the native modules the JS bundle uses, IntentModule and ApiModule, directly, as JS would.
 * JsPromise records whichever way a method answers. One test makes a banner call and checks that
 * the web screen is started from the resumed activity. The other requests the room index from the
 * test server and expects a JSON string back.
 */
package com.evdeza.star.reactnative;

import android.app.Activity;
import android.content.Intent;

import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.webview.CommonWebViewActivity;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 110 and 111: the native modules the JS bundle calls (NativeModules.IntentModule and
 * NativeModules.RequestOriginApi), called as the JS would.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactBridgeTest {

    /** What the JS side gets back from a native method that answers through a promise. */
    static class JsPromise implements Promise {
        /**
         * Exactly one of these is set, depending on whether the method resolves or rejects; both
         * start as null.
         */
        Object value;
        String error;

        @Override public void resolve(Object value) { this.value = value; }
        /**
         * Each reject overload records into error: code and message together when both are given,
         * otherwise the code or message alone. A bare throwable with no message leaves error null.
         */
        @Override public void reject(String code, String message) { error = code + " " + message; }
        @Override public void reject(String code, Throwable throwable) { error = code; }
        @Override public void reject(String code, String message, Throwable throwable) { error = code + " " + message; }
        @Override public void reject(Throwable throwable) { error = throwable.getMessage(); }
        @Override public void reject(Throwable throwable, WritableMap userInfo) { error = throwable.getMessage(); }
        @Override public void reject(String code, WritableMap userInfo) { error = code; }
        @Override public void reject(String code, Throwable throwable, WritableMap userInfo) { error = code; }
        @Override public void reject(String code, String message, WritableMap userInfo) { error = code + " " + message; }
        @Override public void reject(String code, String message, Throwable throwable, WritableMap userInfo) { error = code + " " + message; }
        @Override public void reject(String message) { error = message; }
    }

    @Test
    public void aWebBannerTappedInJsOpensTheWebScreen() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Resuming with main makes it the context's current activity, which the module starts
        // screens from.
        context.onHostResume(main);
        IntentModule module = new IntentModule(context);
        // The name is the key JS uses under NativeModules.
        assertEquals("IntentModule", module.getName());

        // Type 3 with a web address must open CommonWebViewActivity; the promise's answer is not
        // checked.
        module.bannerClick(3, "http://127.0.0.1/modules/activity/index.html", new JsPromise());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theRoomIndexComesBackToJsAsJson() {
        // Points requests at the test server so the room index call has somewhere to go.
        AppTestSupport.useServer();
        ApiModule module = new ApiModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        assertEquals("RequestOriginApi", module.getName());
        JsPromise promise = new JsPromise();
        module.requestRoomIndex(promise);
        // The wait ends on either answer; the asserts then require a resolve carrying a JSON
        // object string.
        waitUntil("the room index", () -> promise.value != null || promise.error != null);
        assertNull(promise.error);
        assertTrue(((String) promise.value).startsWith("{"));
    }
}
