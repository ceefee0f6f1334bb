/*
 * Points the app at the test server, has the server publish a forced release, creates
 * RequestService, and waits on the main looper for the update dialog. It then taps the dialog's
 * button and checks the VIEW intent that the top activity starts. The After method withdraws the
 * release, because the same server is shared by every test in the JVM.
 */
package com.evdeza.star.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.evdeza.star.testsupport.AppTestSupport;
import com.evladex.star.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 113: the force-update check of RequestService shows the server's update dialog on the top screen, and its
 * button opens the download address.
 */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {
    /**
     * Field initialisers run for each test instance before the test method, so the app is
     * redirected to the server before any request is made.
     */
    private final StubServer server = AppTestSupport.useServer();

    @After
    public void withdrawTheRelease() {
        server.forceUpdate(null, null, null, null);
    }

    @Test
    public void aForcedReleaseIsShownAndItsLinkOpened() {
        server.forceUpdate("2.0", "http://127.0.0.1/download/star-2.0.apk", "发现新版本", "请更新到 2.0");
        // A plain activity is set up first to be the top screen that hosts the dialog and records
        // the started intent.
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        Robolectric.buildService(RequestService.class).create();

        // The check's answer arrives over the network and is handled on the main looper, so the
        // test polls until a dialog is showing.
        waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppTestSupport.assertWordsOnOwnBackground(dialog.getWindow().getDecorView());
        AppTestSupport.tap(dialog.findViewById(R.id.confirm));
        Intent view = shadowOf(top).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The address must pass through unchanged from the server's release to the intent's data.
        assertEquals("http://127.0.0.1/download/star-2.0.apk", view.getDataString());
    }
}
