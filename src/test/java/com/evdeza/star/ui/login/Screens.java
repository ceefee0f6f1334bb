package com.evdeza.star.ui.login;

import android.app.Activity;
import android.content.Intent;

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

    /** Opens the screen that from started last, as the system would (it must be that screen). */
    public <T extends Activity> T openStarted(Activity from, Class<T> screen) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        Assert.assertNotNull(screen.getSimpleName() + " not started", next);
        Assert.assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    public void destroyAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).destroy();
        }
        opened.clear();
    }
}
