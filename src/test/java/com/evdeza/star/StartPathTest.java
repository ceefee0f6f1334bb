/*
 * Follows the app's first steps under Robolectric against the stub server. Tapping skip on the
 * splash must start MainRnActivity and finish the splash. Pressing back and destroying the splash
 * must leave no later start once its timer would have run out. A fresh MainRnActivity with no
 * logged-in user must start LoginActivity among the activities it launches.
 */
package com.evdeza.star;

import android.content.Intent;
import android.os.Looper;

import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.login.LoginActivity;
import com.evladex.star.MainActivity;
import com.evladex.star.R;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher (the splash) leads to the main screen, and the main screen starts its auto-login, which sends a
 * user who has never logged in to the log-in screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Before
    public void pointTheAppAtTheBackendStandIn() {
        AppTestSupport.useServer();
    }

    @Test
    public void skipOnTheSplashOpensTheMainScreen() {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.tap(splash.findViewById(R.id.jump));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainRnActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backOnTheSplashLeavesTheAppWithoutTheMainScreenOpeningLater() {
        ShadowChoreographer.setPaused(true);  // no animation frame runs until unpaused: the 3 s timer is still running at back
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity splash = controller.get();
        // Back and the full teardown both happen before frames resume, so the timer's due time
        // passes only after the splash is destroyed.
        splash.onBackPressed();
        controller.pause().stop().destroy();
        ShadowChoreographer.setPaused(false);
        // Four seconds is past the 3 s timer, so any leftover timer would have fired by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void theMainScreenAsksAnUnknownUserToLogIn() {
        MainRnActivity main = Robolectric.buildActivity(MainRnActivity.class).setup().get();
        List<String> started = new ArrayList<>();
        // Every started intent is drained. An intent with no component is recorded by its action,
        // so implicit intents don't break the name lookup.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent() == null ? next.getAction() : next.getComponent().getClassName());
        }
        // The whole list goes into the failure message, to show what started instead.
        assertTrue(started.toString(), started.contains(LoginActivity.class.getName()));
    }
}
