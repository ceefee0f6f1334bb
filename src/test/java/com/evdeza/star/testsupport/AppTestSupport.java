package com.evdeza.star.testsupport;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.star.application.XChatApplication;
import com.evdeza.star.utils.LocalConfig;
import com.evdeza.xchat_core.CoreRegisterCenter;
import com.evdeza.xchat_core.Env;
import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the backend stand-in (one per test JVM, on a free port), the app pointed at it through its own
 * environment setting (as the lab screen does), and waiting for answers that arrive on the main looper.
 */
public final class AppTestSupport {
    private static StubServer server;
    private static int phones;

    private AppTestSupport() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
        }
        return server;
    }

    /** The local environment (enviroment = 2 plus its address), then the lab screen's steps. */
    public static StubServer useServer() {
        String url = server().baseUrl();
        LocalConfig.getInstance().putString(UriProvider.ENVIROMENT_LOCAL_URL, url);
        PrefsHelper.getInstance(BasicConfig.INSTANCE.getAppContext()).putInt(UriProvider.ENVIROMENT_TYPE, UriProvider.ENVIROMENT_TYPE_LOCAL_DEBUG);
        Env.instance().init();
        CoreRegisterCenter.clearCoreInfo();
        XChatApplication.changeBaseUrl(BasicConfig.INSTANCE.getAppContext(), url);
        return server;
    }

    /** Runs the main looper until the condition holds (network answers come back on it). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        waitUntil(what, 20000, condition);
    }

    public static void waitUntil(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Waits until the condition holds, asking again (every 25 polls, from the first) while it doesn't: the app sees what
     * the server was given directly only when it asks, and an answer to an earlier request may arrive after the one asked for.
     */
    public static void waitAsking(String what, Runnable ask, BooleanSupplier condition) {
        int[] polls = {0};
        waitUntil(what, () -> {
            if (condition.getAsBoolean()) {
                return true;
            }
            if (polls[0]++ % 25 == 0) {
                ask.run();
            }
            return false;
        });
    }

    public static synchronized String newPhone() {
        return String.valueOf(13800000000L + (++phones) + System.nanoTime() % 1000 * 1000);
    }

    /** Signs a new user up through the app's own calls (SMS code, then sign-up) and logs in; returns the uid. */
    public static long signUpAndLogin(String phone, String password) {
        IAuthCore auth = CoreManager.getCore(IAuthCore.class);
        if (auth.isLogin()) {
            auth.logout();
        }
        auth.requestSMSCode(phone, 1);
        waitUntil("the SMS code", () -> server.smsCode(phone) != null);
        auth.register(phone, server.smsCode(phone), password);
        waitUntil("the sign-up", () -> server.uidOfPhone(phone) > 0);
        auth.login(phone, password);
        waitUntil("the log-in", () -> auth.getCurrentUid() == server.uidOfPhone(phone) && !auth.getTicket().isEmpty());
        // the wallet and own info the log-in asks for: arriving after a test's own change, they would show the old state
        waitUntil("the log-in's wallet and user", () -> CoreManager.getCore(IPayCore.class).getCurrentWalletInfo() != null
                && CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo() != null);
        return auth.getCurrentUid();
    }

    /**
     * Taps a control as a user would: fails first unless a user sees it (shown, laid out with a size, some part of it on
     * the window, and with a word, an image, a background or children; a view class of the app's or a library's draws
     * itself), then clicks it, or touches it where it listens to the finger and not to clicks.
     */
    public static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        String what = name(v);
        if (!v.isShown() || v.getWidth() <= 0 || v.getHeight() <= 0) {
            fail(what + " is not shown to a user: " + v.getWidth() + "x" + v.getHeight() + (v.isShown() ? "" : ", hidden"));
        }
        if (!v.getGlobalVisibleRect(new Rect())) {
            fail(what + " shows no part of itself on the window, off the screen or clipped away by a parent: at " + onScreen(v).toShortString());
        }
        boolean look = v.getBackground() != null
                || v instanceof TextView && ((TextView) v).getText().length() > 0
                || v instanceof ImageView && ((ImageView) v).getDrawable() != null
                || v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0
                || !v.getClass().getName().startsWith("android.");
        if (!look) {
            fail(what + " shows neither a word, an image, a background nor children");
        }
        int most = Math.round(96 * v.getResources().getDisplayMetrics().density);
        if (v.getWidth() <= most && v.getHeight() <= most && wordNear(v.getRootView(), v) == null) {
            fail(what + " is a button that shows no word, on it or beside it");
        }
        if (v.hasOnClickListeners() && v.getClass().getName().startsWith("android.")) {
            v.performClick();
            return;
        }
        // a control of the app's or a library's own that may read the finger itself (a switch, a banner, a cover
        // tapped twice), or one that listens to touches only: a finger down and up on it, then the time a finger
        // takes to the next tap
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Brings a control onto the screen as a user would: its scrolling parents scroll to it, and the screen is drawn for
     * a second, a frame each 16 ms, in which a pager or a list set moving reaches its place (they move as they draw).
     */
    public static void scrollTo(View v) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        drawSecond(v.getRootView());
    }

    /** Draws the screen for a second, a frame each 16 ms, as a user looks at it: pictures that came meanwhile take their places. */
    public static void drawSecond(View root) {
        Canvas screen = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(screen);
        }
    }

    /**
     * Fails unless the list's first rows are laid out for the phone screen as the list shows them once the main looper
     * idles (no forced measure): each shown with a size, fully within the list's bounds on the screen, below the one
     * before, and each text and each control in it shown with a size.
     */
    public static void assertRowsLaidOut(ViewGroup list, int rows) {
        shadowOf(Looper.getMainLooper()).idle();
        Rect bounds = onScreen(list);
        int below = bounds.top;
        for (int i = 0; i < rows; i++) {
            View row = list.getChildAt(i);
            if (row == null) {
                fail("row " + i + " is not laid out: the list " + bounds.toShortString() + " holds " + list.getChildCount());
            }
            Rect r = onScreen(row);
            if (!row.isShown() || r.isEmpty() || !bounds.contains(r) || r.top < below) {
                fail("row " + i + " is not laid out within its list " + bounds.toShortString() + " below the row before (at "
                        + below + "): " + r.toShortString() + (row.isShown() ? "" : ", hidden"));
            }
            below = r.bottom;
            assertPartsSized(row);
        }
    }

    private static void assertPartsSized(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if ((v instanceof TextView && ((TextView) v).getText().length() > 0 || v.hasOnClickListeners())
                && (v.getWidth() <= 0 || v.getHeight() <= 0)) {
            fail(name(v) + " in a row has no size: " + v.getWidth() + "x" + v.getHeight());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            assertPartsSized(((ViewGroup) v).getChildAt(i));
        }
    }

    /** The word (not a number) a control shows on it or on a label within 12 dp of it, the nearest one under root; or null. */
    public static String wordNear(View root, View control) {
        List<TextView> texts = new ArrayList<>();
        collectTexts(root, texts);
        Rect c = onScreen(control);
        float reach = 12 * root.getResources().getDisplayMetrics().density;
        String word = null;
        float nearest = Float.MAX_VALUE;
        for (TextView t : texts) {
            Rect r = onScreen(t);
            float gap = Math.max(Math.max(r.left - c.right, c.left - r.right), Math.max(r.top - c.bottom, c.top - r.bottom));
            String text = t.getText().toString();
            if (t.isShown() && t.getWidth() > 0 && !text.matches("[\\d.,]*") && Math.max(gap, 0) <= Math.min(reach, nearest)) {
                word = text;
                nearest = Math.max(gap, 0);
            }
        }
        return word;
    }

    /** A view's class and resource id name (views with a generated id, such as a label, have none) for messages. */
    private static String name(View v) {
        return v.getClass().getSimpleName() + " " + (v.getId() != View.NO_ID && v.getId() >>> 24 != 0 ? v.getResources().getResourceEntryName(v.getId()) : "");
    }

    /** Every TextView under v, v included. */
    public static void collectTexts(View v, List<TextView> texts) {
        if (v instanceof TextView) {
            texts.add((TextView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collectTexts(((ViewGroup) v).getChildAt(i), texts);
        }
    }

    /**
     * Fails unless each dark word of a dialog's or popup's window stands on a background of the window's own, as it must
     * to read over the dimmed screen: the text or a parent of it within the window has a background that is not clear and
     * covers it. Light words (the white 关闭 labels over the dim) stand on the dim; a window that shows no dark word fails.
     */
    public static void assertWordsOnOwnBackground(View window) {
        shadowOf(Looper.getMainLooper()).idle();
        List<TextView> texts = new ArrayList<>();
        collectTexts(window, texts);
        int words = 0;
        for (TextView t : texts) {
            if (!t.isShown() || t.getText().length() == 0 || Color.luminance(t.getCurrentTextColor()) > 0.7f) {
                continue;
            }
            View v = t;
            while (v != null && (v.getBackground() == null || v.getBackground().getOpacity() == PixelFormat.TRANSPARENT
                    || !onScreen(v).contains(onScreen(t)))) {
                v = v == window ? null : (View) v.getParent();
            }
            if (v == null) {
                fail(name(t) + " \"" + t.getText() + "\" stands on no background of its window");
            }
            words++;
        }
        if (words == 0) {
            fail("the window shows no dark word");
        }
    }

    /** Whether a user sees the whole view: shown, with a size, and no part of it off the window or clipped away. */
    public static boolean seenWhole(View v) {
        Rect shown = new Rect();
        return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && v.getGlobalVisibleRect(shown)
                && shown.width() == v.getWidth() && shown.height() == v.getHeight();
    }

    /** The view with this id under root that shows some part of itself on the window (a pager's visible page), or null. */
    public static View seenWithId(View root, int id) {
        if (root.getId() == id && root.isShown() && root.getGlobalVisibleRect(new Rect())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View hit = seenWithId(((ViewGroup) root).getChildAt(i), id);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** Where a view is on the screen. */
    public static Rect onScreen(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }
}
