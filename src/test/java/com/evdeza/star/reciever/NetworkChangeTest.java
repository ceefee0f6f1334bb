/*
 * Sets network states on the shadow ConnectivityManager and announces each one with a
 * CONNECTIVITY_ACTION broadcast. It then checks the state the singleton receiver recorded, the
 * screens registered with it, and the callbacks a registered listener gets, in order. After every
 * change the main looper is idled for a full second, the window in which repeated broadcasts count
 * once. The receiver outlives the test, so the listener added here is taken off again at the end.
 */
package com.evdeza.star.reciever;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.evdeza.star.ui.login.Screens;
import com.evdeza.star.ui.user.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 115: the app's network receiver (registered at start-up) tells the open screens how the connection changed;
 * bursts of broadcasts within a second count once.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {

    @Test
    public void aSwitchFromWifiToMobileDataReachesTheOpenScreens() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // One second of looper time lets anything the receiver delays within that window run
        // before its state is read; a plain idle would leave such work pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ConnectiveChangedReceiver receiver = ConnectiveChangedReceiver.getInstance();
        // After the Wi-Fi broadcast the receiver must hold state 1; the switch to LTE below must
        // move it to 3.
        assertEquals(1, receiver.lastNetworkState);
        Screens screens = new Screens();
        AboutActivity screen = screens.open(AboutActivity.class, null);
        // Opening a screen must be enough to put it among the receiver's listeners; the test
        // registers nothing for it.
        assertTrue(receiver.listeners.contains(screen));
        List<String> heard = new ArrayList<>();
        // Registered only after the Wi-Fi state was taken, so no connectiveWifi entry is expected
        // in the final list.
        receiver.registerNetworkChangeListener(new Recorder(heard));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Two broadcasts back to back form a burst; the expected list holds a single
        // wifiChange2MobileData, so the pair must be handled as one change.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, receiver.lastNetworkState);

        // A null active network models having no connection, which must produce
        // change2NoConnection.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("wifiChange2MobileData", "change2NoConnection"), heard);

        screens.destroyAll();
        // Destroying the screen must unregister it from the receiver.
        assertFalse(receiver.listeners.contains(screen));
        // The receiver is shared by every test in the JVM, so the Recorder is removed to keep its
        // list from growing in later tests.
        receiver.listeners.removeIf(l -> l instanceof Recorder);
    }

    /**
     * Appends the name of each callback to the shared list. All five callbacks record, so an
     * unexpected one makes the list comparison fail instead of going unnoticed.
     */
    private static final class Recorder implements ConnectiveChangedReceiver.NetworkChangeListener {
        private final List<String> heard;

        Recorder(List<String> heard) {
            this.heard = heard;
        }

        public void wifiChange2MobileData() {
            heard.add("wifiChange2MobileData");
        }

        public void mobileDataChange2Wifi() {
            heard.add("mobileDataChange2Wifi");
        }

        public void change2NoConnection() {
            heard.add("change2NoConnection");
        }

        public void connectiveMobileData() {
            heard.add("connectiveMobileData");
        }

        public void connectiveWifi() {
            heard.add("connectiveWifi");
        }
    }
}
