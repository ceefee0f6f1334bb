package com.evdeza.star.ui.login;

import android.app.Activity;
import android.content.Intent;

import com.evdeza.star.home.HomeTestSupport;

import org.robolectric.Robolectric;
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
     * Opens the screen that from started, as the system would. Screens also start others by themselves whenever
     * answers arrive (a main screen's middle page, permission request and a new user's profile): those are passed over.
     */
    public <T extends Activity> T openStarted(Activity from, Class<T> screen) {
        return open(screen, HomeTestSupport.nextStarted(from, screen));
    }

    public void destroyAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).destroy();
        }
        opened.clear();
    }
}
