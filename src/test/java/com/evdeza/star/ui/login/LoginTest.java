package com.evdeza.star.ui.login;

import android.widget.EditText;

import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evladex.star.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Log-in with phone and password from LoginActivity, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StubServer server;
    private String phone;

    @Before
    public void signUp() {
        server = AppTestSupport.useServer();
        phone = AppTestSupport.newPhone();
        AppTestSupport.signUpAndLogin(phone, "secret123");
        CoreManager.getCore(IAuthCore.class).logout();
    }

    private LoginActivity logIn(String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_account)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        AppTestSupport.tap(activity.findViewById(R.id.btn_login));
        return activity;
    }

    @Test
    public void theRightPasswordLogsInAndClosesTheScreen() {
        LoginActivity activity = logIn("secret123");
        IAuthCore auth = CoreManager.getCore(IAuthCore.class);
        waitUntil("the log-in", activity::isFinishing);
        assertTrue(auth.isLogin());
        assertEquals(server.uidOfPhone(phone), auth.getCurrentUid());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        LoginActivity activity = logIn("wrong999");
        waitUntil("the failure", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("账号或密码错误"));
        assertFalse(activity.isFinishing());
        assertFalse(CoreManager.getCore(IAuthCore.class).isLogin());
    }
}
