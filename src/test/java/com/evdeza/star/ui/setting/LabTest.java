/*
 * Starts the app on the release URL by storing environment type 0 and re-initialising Env. It then
 * opens the lab screen by holding a press on the log-in logo for five seconds of looper time.
 * There it chooses local, types the test server's base URL and confirms. Finally it checks the
 * stored environment type and that an SMS code request lands at this server.
 */
package com.evdeza.star.ui.setting;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.login.LoginActivity;
import com.evdeza.star.ui.login.Screens;
import com.evdeza.xchat_core.Env;
import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.prefs.PrefsHelper;
import com.evladex.star.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hidden lab screen (5-s press on the log-in logo) switches the server environment: after the local address is
 * entered, the app's requests go to it.
 */
@RunWith(RobolectricTestRunner.class)
public class LabTest {
    /**
     * Tracks every screen this test opens so close can destroy them.
     */
    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.destroyAll();
    }

    @Test
    public void theLocalAddressFromTheLabScreenReceivesTheAppsRequests() {
        StubServer server = AppTestSupport.server();
        // Env.init reads this stored value, so with 0 the app targets the release URL, as the
        // assertion confirms; only the lab choice can then send requests to the test server.
        PrefsHelper.getInstance(BasicConfig.INSTANCE.getAppContext()).putInt(UriProvider.ENVIROMENT_TYPE, 0);
        Env.instance().init();
        assertEquals(UriProvider.RELEASE_URL, UriProvider.JAVA_WEB_URL);

        LoginActivity login = screens.open(LoginActivity.class, null);
        View logo = login.findViewById(R.id.logo);
        // Only ACTION_DOWN is sent and no ACTION_UP follows, so the press counts as still held.
        logo.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advances the main looper clock by five seconds, so the delayed long-press action runs
        // and starts the lab screen.
        shadowOf(login.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent lab = shadowOf(login).getNextStartedActivity();
        assertEquals(LabActivity.class.getName(), lab.getComponent().getClassName());

        LabActivity activity = screens.open(LabActivity.class, lab);
        AppTestSupport.tap(activity.findViewById(R.id.local));
        // Choosing local reveals the field for the address.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_localLayout).getVisibility());
        ((EditText) activity.findViewById(R.id.et_local_url)).setText(server.baseUrl());
        AppTestSupport.tap(activity.findViewById(R.id.tv_sure));

        // Confirming stores the local-debug environment type in the same preference that Env
        // reads.
        assertEquals(UriProvider.ENVIROMENT_TYPE_LOCAL_DEBUG,
                PrefsHelper.getInstance(BasicConfig.INSTANCE.getAppContext()).getInt(UriProvider.ENVIROMENT_TYPE, 0));
        String phone = AppTestSupport.newPhone();
        // The code is absent beforehand, so a code found later can only come from the request
        // below.
        assertNull(server.smsCode(phone));
        CoreManager.getCore(IAuthCore.class).requestSMSCode(phone, 1);
        // The code showing up at this server proves the request went to the entered address.
        waitUntil("the SMS code at the local server", () -> server.smsCode(phone) != null);
    }
}
