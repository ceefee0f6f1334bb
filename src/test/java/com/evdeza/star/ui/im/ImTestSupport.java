package com.evdeza.star.ui.im;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.netease.nimlib.NimCore;

import java.lang.reflect.Proxy;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;

/** IM test helpers: users logged in to the app and then to the IM stand-in, views found by their text. */
public final class ImTestSupport {
    public static final String PWD = "secret123";

    private ImTestSupport() {
    }

    /** Signs a new user up, logs in and waits for the IM login that follows; returns the uid. */
    public static long loginNewUser(String phone) {
        CoreManager.getCore(IAuthCore.class).logout();
        AppTestSupport.signUpAndLogin(phone, PWD);
        long uid = AppTestSupport.server().uidOfPhone(phone);
        waitUntil("the IM log-in", () -> String.valueOf(uid).equals(NimCore.account));
        return uid;
    }

    /** Signs a user up through the app's own calls without logging in as them (the app stays logged out); returns the phone. */
    public static String registerOnly(String phone) {
        IAuthCore auth = CoreManager.getCore(IAuthCore.class);
        auth.requestSMSCode(phone, 1);
        waitUntil("the SMS code", () -> AppTestSupport.server().smsCode(phone) != null);
        auth.register(phone, AppTestSupport.server().smsCode(phone), PWD);
        waitUntil("the sign-up", () -> AppTestSupport.server().uidOfPhone(phone) > 0);
        return phone;
    }

    /** A tap on a view: it reaches the nearest clickable view holding it, as a touch does. */
    public static void tap(View view) {
        View v = view;
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        AppTestSupport.tap(v);
    }

    /** The clickable avatar in the message row that holds the given view. */
    public static View avatarOfRow(View inRow) {
        for (ViewGroup row = (ViewGroup) inRow.getParent(); row != null; row = row.getParent() instanceof ViewGroup
                ? (ViewGroup) row.getParent() : null) {
            for (int i = 0; i < row.getChildCount(); i++) {
                View child = row.getChildAt(i);
                if (child instanceof android.widget.ImageView && child.getVisibility() == View.VISIBLE && child.hasOnClickListeners()) {
                    return child;
                }
            }
        }
        return null;
    }

    /** Logs the app out and in again as an existing user, up to its IM log-in. */
    public static long relogin(String phone) {
        IAuthCore auth = CoreManager.getCore(IAuthCore.class);
        auth.logout();
        auth.login(phone, PWD);
        waitUntil("the log-in", () -> auth.isLogin() && String.valueOf(auth.getCurrentUid()).equals(NimCore.account));
        return auth.getCurrentUid();
    }

    /**
     * The context RN gives a native view manager, with the given activity as its current one. The JS bridge is
     * not running here, so the catalyst instance is an empty proxy (its queues answer nothing).
     */
    public static ThemedReactContext rnContext(Activity current) {
        ReactApplicationContext react = new ReactApplicationContext(BasicConfig.INSTANCE.getAppContext());
        react.initializeWithInstance(emptyProxy(CatalystInstance.class));
        react.onHostResume(current);
        return new ThemedReactContext(react, current);
    }

    @SuppressWarnings("unchecked")
    private static <T> T emptyProxy(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            if (r.isInterface()) {
                return emptyProxy(r);
            }
            return r == boolean.class ? Boolean.FALSE : r.isPrimitive() && r != void.class ? 0 : null;
        });
    }

    /** The row of a list that shows the text, or null. */
    public static View rowOf(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findByText(list.getChildAt(i), TextView.class, text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The first view under root of the given type whose text (or hint) is text. */
    @SuppressWarnings("unchecked")
    public static <T extends TextView> T findByText(View root, Class<T> type, String text) {
        if (type.isInstance(root)) {
            TextView tv = (TextView) root;
            if (text.equals(String.valueOf(tv.getText())) || text.equals(String.valueOf(tv.getHint()))) {
                return (T) tv;
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findByText(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
