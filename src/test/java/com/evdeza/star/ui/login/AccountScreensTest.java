/*
 * Drives the account screens against the server helper: QQ and WeChat sign-in failures,
 * registration with an SMS code, phone validation, password reset, and the profile completion the
 * main screen asks for. Each test starts logged out through the setup. Screens are opened through
 * the screens helper so the teardown can destroy them before logging out and running the main
 * looper's queued work. SMS codes, uids, nick and gender are read back from the server to check
 * each result.
 */
package com.evdeza.star.ui.login;

import android.content.Intent;
import android.widget.EditText;

import com.evdeza.star.MainRnActivity;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evladex.star.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens reached from the log-in screen (register, forgotten password, WeChat/QQ) and the profile
 * completion the main screen asks for after a first log-in, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * The server is where tests read the SMS codes it issued and the uid, nick and gender it
     * stored.
     */
    private StubServer server;
    private IAuthCore auth;

    @Before
    public void loggedOut() {
        // The server is chosen before the log-out so every later call in the test goes to it.
        server = AppTestSupport.useServer();
        auth = CoreManager.getCore(IAuthCore.class);
        auth.logout();
    }

    /** Leaves no logged-in state behind for the next test class (the cores and their caches outlive a test). */
    private final Screens screens = new Screens();

    @After
    public void closeAndLogOut() {
        screens.destroyAll();
        auth.logout();
        // Idling the main looper runs the work the log-out and the destroyed screens posted,
        // before the next test begins.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * The view under the id must be an EditText, or the cast throws.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Opens the screen a log-in screen button starts. */
    private <T extends android.app.Activity> T openFromLogin(int button, Class<T> screen) {
        // The helper taps the button, asserts which screen it started and opens that screen with
        // the started intent, so any extras it carries reach the new screen.
        LoginActivity login = screens.open(LoginActivity.class, null);
        AppTestSupport.tap(login.findViewById(button));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return screens.open(screen, next);
    }

    @Test
    public void qqAndWeChatSignInFailuresShowTheAppsMessages() {
        LoginActivity login = screens.open(LoginActivity.class, null);
        AppTestSupport.tap(login.findViewById(R.id.img_qq_loging));
        // The first wait takes any toast; the exact QQ text is then asserted.
        waitUntil("the QQ answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("QQ登录失败", ShadowToast.getTextOfLatestToast());
        AppTestSupport.tap(login.findViewById(R.id.img_wx_loging));
        // This wait needs the exact text, since the QQ toast is still the latest and would end a
        // wait for any toast at once.
        waitUntil("the WeChat answer", () -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(auth.isLogin());
    }

    @Test
    public void registeringWithAnSmsCodeCreatesTheAccountAndLogsIn() {
        String phone = AppTestSupport.newPhone();
        RegisterActivity register = openFromLogin(R.id.btn_register, RegisterActivity.class);
        type(register, R.id.et_phone, phone);
        AppTestSupport.tap(register.findViewById(R.id.btn_get_code));
        waitUntil("the SMS code", () -> server.smsCode(phone) != null);
        type(register, R.id.et_code, server.smsCode(phone));
        type(register, R.id.et_psw, "secret123");
        AppTestSupport.tap(register.findViewById(R.id.btn_register));
        waitUntil("the log-in after sign-up", () -> auth.isLogin());
        assertTrue(ShadowToast.showedToast("注册成功！"));
        assertTrue(register.isFinishing());
        assertEquals(server.uidOfPhone(phone), auth.getCurrentUid());
    }

    /**
     * A five-digit number is refused on the spot, so the toast is checked without waiting, and no
     * SMS code is ever issued for it.
     */
    @Test
    public void aBadPhoneNumberIsRefusedWithTheScreensMessage() {
        RegisterActivity register = openFromLogin(R.id.btn_register, RegisterActivity.class);
        type(register, R.id.et_phone, "12345");
        AppTestSupport.tap(register.findViewById(R.id.btn_get_code));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(server.smsCode("12345"));
    }

    @Test
    public void aResetPasswordIsTheOneTheServerAcceptsNext() {
        String phone = AppTestSupport.newPhone();
        // The account is made with the old password and logged out, so the reset goes through the
        // logged-out screen.
        AppTestSupport.signUpAndLogin(phone, "oldpass1");
        auth.logout();
        ForgetPswActivity forget = openFromLogin(R.id.btn_forget, ForgetPswActivity.class);
        type(forget, R.id.et_phone, phone);
        AppTestSupport.tap(forget.findViewById(R.id.btn_get_code));
        waitUntil("the SMS code", () -> server.smsCode(phone) != null);
        type(forget, R.id.et_code, server.smsCode(phone));
        type(forget, R.id.et_psw, "newpass2");
        AppTestSupport.tap(forget.findViewById(R.id.btn_modify));
        waitUntil("the reset", forget::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password only succeeds if the server took the reset.
        auth.login(phone, "newpass2");
        waitUntil("the log-in with the new password", () -> auth.isLogin());
        assertEquals(server.uidOfPhone(phone), auth.getCurrentUid());
    }

    @Test
    public void aNewUserCompletesTheProfileTheMainScreenAsksFor() {
        long uid = AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");
        MainRnActivity main = screens.open(MainRnActivity.class, null);
        Intent[] asked = new Intent[1];
        waitUntil("the profile screen", () -> {
            // Every intent main started is drained on each poll, keeping the profile one, because
            // main can start other screens first.
            for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && AddUserInfoActivity.class.getName().equals(next.getComponent().getClassName())) {
                    asked[0] = next;
                }
            }
            return asked[0] != null;
        });
        AddUserInfoActivity add = screens.open(AddUserInfoActivity.class, asked[0]);
        type(add, R.id.et_nick, "小星星");
        AppTestSupport.tap(add.findViewById(R.id.rb_female));
        AppTestSupport.tap(add.findViewById(R.id.btn_ok));
        waitUntil("the profile update", add::isFinishing);
        assertEquals("小星星", server.nick(uid));
        // Gender 2 is what the server stores after the female button is tapped.
        assertEquals(2, server.gender(uid));
    }
}
