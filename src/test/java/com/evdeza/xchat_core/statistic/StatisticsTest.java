/*
 * Logs in through the login screen with a fresh phone and password. It then waits until the stub
 * server's recorded statistics hold a login event of type mobile. The test has no assertion and
 * fails only if that wait times out.
 */
package com.evdeza.xchat_core.statistic;

import android.widget.EditText;

import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.login.LoginActivity;
import com.evdeza.xchat_core.statistic.protocol.StatisticsProtocol;
import com.evladex.star.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;

/**
 * Job 118: a statistics event (the log-in button's) is reported to the server with its parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private static boolean reported(StubServer server) {
        for (Map<String, Object> record : server.statistics()) {
            // Both the event name and loginType must match, so other events and other login types
            // are ignored.
            if (StatisticsProtocol.Event.EVENT_LOGIN.equals(record.get("event")) && "mobile".equals(record.get("loginType"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theLogInEventReachesTheServer() {
        StubServer server = AppTestSupport.useServer();
        String phone = AppTestSupport.newPhone();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_account)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText("secret123");
        AppTestSupport.tap(activity.findViewById(R.id.btn_login));
        waitUntil("the log-in statistic", () -> reported(server));
    }
}
