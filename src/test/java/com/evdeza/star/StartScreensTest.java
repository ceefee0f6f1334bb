/*
 * Drives the splash and guide screens under Robolectric, pausing frames wherever the splash timer
 * matters. In the ad test, a first splash lets InitModel store the server's ad, and a second
 * splash is tapped. The main-screen intent that tap produces is checked and then used to open the
 * main screen after a log-in, which must start the ad page. started is shared with SessionTest and
 * drains the activity's started-intent queue until it finds the wanted class.
 */
package com.evdeza.star;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.login.Screens;
import com.evdeza.star.ui.webview.CommonWebViewActivity;
import com.evdeza.xchat_core.PreferencesUtils;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.initial.InitModel;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evladex.star.MainActivity;
import com.evladex.star.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start screens: the splash ad the server configured (stored at one launch, tapped at the next) and the
 * first-use guide, both leading to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.destroyAll();
        CoreManager.getCore(IAuthCore.class).logout();
    }

    /** The next started screen of that class, skipping others (permission requests and the like). */
    static Intent started(android.app.Activity from, Class<?> screen) {
        // Every intent it passes is consumed, skipped ones included, so a later call sees only
        // later starts. It returns null once the queue runs out.
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void tappingTheSplashAdOpensItsPageOnTheMainScreen() {
        StubServer server = AppTestSupport.useServer();
        String page = server.baseUrl() + "/modules/act/index.html";
        // The main intent must later carry this link as url and this number as type.
        server.setSplashAd(page, 3);
        // while the splashes show, frames (and their 3-s timer) run only when a test moves the clock
        ShadowChoreographer.setPaused(true);
        screens.open(MainActivity.class, null);
        // The first launch only fetches and stores the ad. The wait ends when the stored link
        // equals page.
        waitUntil("the stored splash", () -> InitModel.get().getSplashData() != null
                && page.equals(InitModel.get().getSplashData().getLink()));

        MainActivity splash = screens.open(MainActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));  // one frame lays the splash out
        // Tapping the ad image must start MainRnActivity with the ad's link and type, and must
        // finish the splash.
        AppTestSupport.tap(splash.findViewById(R.id.iv_activity));
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainRnActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(page, main.getStringExtra("url"));
        assertEquals(3, main.getIntExtra("type", 0));
        assertTrue(splash.isFinishing());

        // Frames resume and the clock moves past the timer, so no paused splash work is left
        // pending before the log-in.
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");
        // The main screen is opened with the splash's own intent, so it receives the url and type.
        MainRnActivity home = screens.open(MainRnActivity.class, main);

        Intent[] web = new Intent[1];
        // The page starts only after the IM log-in completes, so the check is polled.
        waitUntil("the ad page after the IM log-in", () -> (web[0] = started(home, CommonWebViewActivity.class)) != null);
        assertEquals(page, web[0].getStringExtra("url"));
    }

    @Test
    public void theGuidesLastPageEntersTheMainScreen() {
        UserGuideActivity guide = screens.open(UserGuideActivity.class, null);
        View enter = guide.findViewById(R.id.enter_home);
        // enter_home stays hidden until page index 2, the last page, is selected.
        assertEquals(View.GONE, enter.getVisibility());
        ((ViewPager) guide.findViewById(R.id.view_page)).setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        AppTestSupport.tap(enter);
        assertEquals(MainRnActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // Leaving through the guide clears the first-use flag.
        assertFalse(PreferencesUtils.isFristUser());
    }
}
