package com.evdeza.star.ui.login;

import android.app.Activity;
import android.content.Intent;

import com.evdeza.star.MiddleActivity;
import com.evdeza.star.testsupport.AppTestSupport;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens a test opens. A screen stays a core client until it is destroyed (the cores outlive a test), so a test
 * destroys what it opened; otherwise a finished screen of an earlier test reacts to a later test's events.
 */
public final class Screens {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    public <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Opens the screen that from started last, as the system would (it must be that screen). A main screen opens some by
     * itself whenever a log-in's answers arrive (the middle page, a new user's profile): those are passed over, and
     * the screen is waited for while only they have come.
     */
    public <T extends Activity> T openStarted(Activity from, Class<T> screen) {
        Intent[] next = new Intent[1];
        AppTestSupport.waitUntil(screen.getSimpleName() + " started", () -> {
            next[0] = Shadows.shadowOf(from).getNextStartedActivity();
            while (next[0] != null && screen != AddUserInfoActivity.class && screen != MiddleActivity.class
                    && (new Intent(from, AddUserInfoActivity.class).filterEquals(next[0])
                    || new Intent(from, MiddleActivity.class).filterEquals(next[0]))) {
                next[0] = Shadows.shadowOf(from).getNextStartedActivity();
            }
            return next[0] != null;
        });
        Assert.assertEquals(screen.getName(), String.valueOf(next[0].getComponent() == null ? next[0] : next[0].getComponent().getClassName()));
        return open(screen, next[0]);
    }

    public void destroyAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).destroy();
        }
        opened.clear();
    }
}
