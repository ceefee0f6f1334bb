package com.evdeza.star.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeza.star.MainRnActivity;
import com.evdeza.star.OriginMainActivity;
import com.evdeza.star.reactnative.IntentModule;

import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.IRoomCore;
import com.evdeza.xchat_core.room.model.AvRoomModel;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.uimanager.ThemedReactContext;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Home-area test helpers: a user with an open room, and the React context the JS side's native modules run in. */
public final class HomeTestSupport {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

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
    public static MainRnActivity mainScreen() {
        MainRnActivity main = open(MainRnActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The legacy main screen (OriginMainActivity), opened as the JS side of the RN main screen opens it. */
    public static OriginMainActivity legacyMainScreen() {
        MainRnActivity main = mainScreen();
        new IntentModule(reactContext(main)).startActivityFromJs(OriginMainActivity.class.getName(), "");
        return open(OriginMainActivity.class, nextStarted(main, OriginMainActivity.class));
    }

    /** Starts a screen (with the intent that started it, or none); closeScreens destroys it after the test. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    /**
     * Leaves the room the user is in (the room's exit call) and logs out, then destroys the screens a test opened,
     * so that they stop listening to the app's events (static cores, bus) and the next test starts outside a room.
     */
    public static void closeScreens() {
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            new AvRoomModel().exitRoom(null);
            AppTestSupport.waitUntil("the room left", () -> AvRoomDataManager.get().mCurrentRoomInfo == null);
        }
        CoreManager.getCore(IAuthCore.class).logout();
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            try {
                OPEN.get(i).destroy();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        OPEN.clear();
    }

    /** Waits for the next activity the given one starts and returns its intent (others started meanwhile are skipped). */
    public static Intent nextStarted(Activity from, Class<?> expected) {
        Intent[] found = new Intent[1];
        List<String> others = new ArrayList<>();
        try {
            AppTestSupport.waitUntil(expected.getSimpleName() + " to start", () -> {
                for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                    if (next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName())) {
                        found[0] = next;
                        return true;
                    }
                    others.add(String.valueOf(next.getComponent()));
                }
                return false;
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; started instead: " + others);
        }
        return found[0];
    }

    /**
     * The clickable view (or its nearest clickable parent) that shows a text under root, as laid out on the screen; or
     * null, after scrolling the lists on the way down a bit further (call again until found).
     */
    static View findText(View root, String text) {
        View found = find(root, text);
        while (found != null && !found.isClickable() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        if (found == null) {
            scrollLists(root);
        }
        return found;
    }

    private static void scrollLists(View v) {
        if (v instanceof RecyclerView && v.isShown() && v.canScrollVertically(1)) {
            v.scrollBy(0, v.getHeight() / 2);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                scrollLists(((ViewGroup) v).getChildAt(i));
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
    public static ReactApplicationContext reactContext(Activity current) {
        ReactApplicationContext context = new ReactApplicationContext(BasicConfig.INSTANCE.getAppContext());
        if (current != null) {
            context.onHostResume(current);
        }
        return context;
    }

    /**
     * The context RN gives its view managers' views (a ThemedReactContext needs a running JS instance: here one whose
     * queues are all the calling thread, as nothing is sent to JS).
     */
    static ThemedReactContext themedContext(Activity current) {
        ReactApplicationContext context = reactContext(current);
        ReactQueueConfiguration queues = (ReactQueueConfiguration) Proxy.newProxyInstance(
                HomeTestSupport.class.getClassLoader(), new Class<?>[]{ReactQueueConfiguration.class}, (p, m, a) -> null);
        context.initializeWithInstance((CatalystInstance) Proxy.newProxyInstance(HomeTestSupport.class.getClassLoader(),
                new Class<?>[]{CatalystInstance.class}, (p, m, a) -> m.getName().equals("getReactQueueConfiguration") ? queues
                        : m.getReturnType() == boolean.class ? Boolean.FALSE : null));
        return new ThemedReactContext(context, current);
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
