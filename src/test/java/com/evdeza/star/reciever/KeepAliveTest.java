/*
 * Drives the app's screen-off and screen-on handling with system broadcasts under Robolectric and
 * checks which activities get started in response. Each broadcast is followed by idling the main
 * looper, because the receivers run only once that looper is drained.
 */
package com.evdeza.star.reciever;

import android.app.Application;
import android.content.Intent;

import com.evdeza.star.ui.keepalive.OnePiexlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 114: with the screen off the one-pixel page keeps the process in front; with the screen on it is closed and
 * the home screen comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    @Test
    public void screenOffOpensTheOnePixelPageAndScreenOnGoesHome() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity takes the oldest started intent off the queue, so the later call
        // sees only what the screen-on broadcast started.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(OnePiexlActivity.class.getName(), opened.getComponent().getClassName());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Besides going home, the screen-on path must also have broadcast the "finish" action; any
        // recorded broadcast with that action passes.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "finish".equals(i.getAction())));
    }
}
