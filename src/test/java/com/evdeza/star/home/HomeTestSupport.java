package com.evdeza.star.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeza.star.MainRnActivity;

import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.room.IRoomCore;
import com.evdeza.xchat_core.room.model.AvRoomModel;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Home-area test helpers: a user with an open room, and the React context the JS side's native modules run in. */
final class HomeTestSupport {
    private HomeTestSupport() {
    }

    /** Signs a new user up and logs in, after logging out whoever is logged in; returns the uid. */
    static long newUser() {
        CoreManager.getCore(IAuthCore.class).logout();
        return AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");
    }

    /** Signs a new user up and opens their room through the app's room core; returns the uid (logged in). */
    static long userWithOpenRoom(String title) {
        long uid = newUser();
        CoreManager.getCore(IRoomCore.class).openRoom(uid, 3, title, "", "", "");
        AppTestSupport.waitUntil("the room to open", () -> AppTestSupport.server().roomTitle(uid) != null);
        return uid;
    }

    /** Signs a new user up, opens their room and enters it (userroom/inV2) as the room entry does; returns the uid. */
    static long userInOwnRoom(String title) {
        long uid = userWithOpenRoom(title);
        new AvRoomModel().userRoomIn(uid, uid, "").subscribe(result -> { }, Throwable::printStackTrace);
        AppTestSupport.waitUntil("the room entry", () -> AppTestSupport.server().roomOfUser(uid) == uid);
        return uid;
    }

    /** The main screen (MainRnActivity) of the user logged in now. */
    static MainRnActivity mainScreen() {
        MainRnActivity main = Robolectric.buildActivity(MainRnActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Waits for the next activity the given one starts and returns its intent. */
    static Intent nextStarted(Activity from, Class<?> expected) {
        Intent[] found = new Intent[1];
        AppTestSupport.waitUntil("an activity to start", () -> {
            for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The clickable view (or its nearest clickable parent) that shows a text, laid out under root; or null. */
    static View findText(View root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, Math.max(root.getMeasuredHeight(), 1920));
        View found = find(root, text);
        while (found != null && !found.isClickable() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        return found;
    }

    static String dump(View v) {
        StringBuilder sb = new StringBuilder();
        dump(v, sb, "");
        return sb.toString();
    }

    private static void dump(View v, StringBuilder sb, String indent) {
        sb.append(indent).append(v.getClass().getSimpleName()).append(v.getVisibility() == View.VISIBLE ? "" : " (hidden)")
                .append(v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "").append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), sb, indent + "  ");
            }
        }
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** A React context whose current activity is the given one (what JS calls native modules through). */
    static ReactApplicationContext reactContext(Activity current) {
        ReactApplicationContext context = new ReactApplicationContext(BasicConfig.INSTANCE.getAppContext());
        if (current != null) {
            context.onHostResume(current);
        }
        return context;
    }

    /** A JS promise: holds what it was resolved with, or the code and message it was rejected with. */
    static final class JsPromise implements Promise {
        Object resolved;
        String rejected;

        boolean settled() {
            return resolved != null || rejected != null;
        }

        @Override
        public void resolve(Object value) {
            resolved = value;
        }

        @Override
        public void reject(String code, String message) {
            rejected = code + ": " + message;
        }

        @Override
        public void reject(String code, Throwable e) {
            reject(code, e.getMessage());
        }

        @Override
        public void reject(String code, String message, Throwable e) {
            reject(code, message);
        }

        @Override
        public void reject(Throwable e) {
            reject("", e.getMessage());
        }

        @Override
        public void reject(Throwable e, WritableMap userInfo) {
            reject(e);
        }

        @Override
        public void reject(String code, WritableMap userInfo) {
            reject(code, "");
        }

        @Override
        public void reject(String code, Throwable e, WritableMap userInfo) {
            reject(code, e);
        }

        @Override
        public void reject(String code, String message, WritableMap userInfo) {
            reject(code, message);
        }

        @Override
        public void reject(String code, String message, Throwable e, WritableMap userInfo) {
            reject(code, message);
        }

        @Override
        public void reject(String message) {
            reject("", message);
        }
    }
}
