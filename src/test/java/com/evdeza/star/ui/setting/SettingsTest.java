/*
 * Runs settings-screen flows against the test server: binding a phone for a third-party account,
 * changing the log-in password, setting a first payment password, the recommend switch, and
 * feedback. Each test logs in, and settings() waits for the cached user info before opening
 * SettingActivity. next() then checks the class of each screen started from settings and opens it
 * through Screens. Results are checked through toast texts, the server's records and the cached
 * user info. close resets the stored main index, logs out and destroys every opened screen.
 */
package com.evdeza.star.ui.setting;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeza.star.libcommon.widget.IOSSwitchView;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.login.BinderPhoneActivity;
import com.evdeza.star.ui.login.Screens;
import com.evdeza.star.ui.widget.SuperEditText;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.utils.SharedPreferenceUtils;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 102-105 from the settings screen: bind a phone, change the login password, the "recommend home" switch
 * and feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Holds every screen a test opens, so close can destroy them in reverse order.
     */
    private final Screens screens = new Screens();
    private StubServer server;
    private IAuthCore auth;

    @Before
    public void start() {
        // Each test gets its server and the auth core before it logs in.
        server = AppTestSupport.useServer();
        auth = CoreManager.getCore(IAuthCore.class);
    }

    @After
    public void close() {
        SharedPreferenceUtils.setMainIndex(0);  // the stored main index outlives the test
        auth.logout();
        screens.destroyAll();
    }

    /**
     * Opens settings only after the logged-in user's info is cached, so the screen never starts
     * without it.
     */
    private SettingActivity settings() {
        waitUntil("the user info", () -> CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo() != null);
        return screens.open(SettingActivity.class, null);
    }

    /**
     * Takes the oldest recorded start from the screen, asserts it targets the expected class and
     * opens it with that same intent.
     */
    private <T extends android.app.Activity> T next(android.app.Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return screens.open(screen, intent);
    }

    @Test
    public void aWeChatUserBindsAPhoneFromSettings() {
        // nanoTime makes openid and unionid unique, so each run creates a new third-party user
        // with no phone bound.
        auth.thirdLogin("openid-" + System.nanoTime(), "union-" + System.nanoTime(), 1);
        // A uid above zero plus a non-empty ticket means the third-party log-in has completed.
        waitUntil("the third-party log-in", () -> auth.getCurrentUid() > 0 && !auth.getTicket().isEmpty());
        SettingActivity settings = settings();
        AppTestSupport.tap(settings.findViewById(R.id.rly_binder));
        // The binding screen starts asynchronously after the tap; peek waits for it without
        // consuming it, so next can still read it.
        waitUntil("the binding screen", () -> shadowOf(settings).peekNextStartedActivity() != null);
        BinderPhoneActivity bind = next(settings, BinderPhoneActivity.class);

        String phone = AppTestSupport.newPhone();
        ((EditText) bind.findViewById(R.id.et_phone)).setText(phone);
        AppTestSupport.tap(bind.findViewById(R.id.btn_get_code));
        // The server records the code for this phone, and the test reads it as the user would from
        // the SMS.
        waitUntil("the SMS code", () -> server.smsCode(phone) != null);
        ((EditText) bind.findViewById(R.id.et_smscode)).setText(server.smsCode(phone));
        AppTestSupport.tap(bind.findViewById(R.id.btn_binder));
        waitUntil("the binding", () -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server now maps the phone to the logged-in uid, and the cached info carries the
        // phone.
        assertEquals(auth.getCurrentUid(), server.uidOfPhone(phone));
        assertEquals(phone, CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo().getPhone());

        // A second tap on the same row answers with the already-bound toast instead of opening the
        // binding screen.
        AppTestSupport.tap(settings.findViewById(R.id.rly_binder));
        waitUntil("the bound answer", () -> "您已绑定过手机号码".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theLoginPasswordIsChangedFromSettings() {
        String phone = AppTestSupport.newPhone();
        AppTestSupport.signUpAndLogin(phone, "secret123");
        SettingActivity settings = settings();
        AppTestSupport.tap(settings.findViewById(R.id.change_password));
        ModifyPwdActivity modify = next(settings, ModifyPwdActivity.class);
        ((SuperEditText) modify.findViewById(R.id.ed_current_pwd)).getEditText().setText("secret123");
        ((SuperEditText) modify.findViewById(R.id.ed_pwd)).getEditText().setText("newpass456");
        ((SuperEditText) modify.findViewById(R.id.ed_sure_pwd)).getEditText().setText("newpass457");
        // The confirmation ends in 7, not 6, so the mismatch is caught locally and the toast
        // appears at once.
        AppTestSupport.tap(modify.findViewById(R.id.btn_commit));
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        ((SuperEditText) modify.findViewById(R.id.ed_sure_pwd)).getEditText().setText("newpass456");
        AppTestSupport.tap(modify.findViewById(R.id.btn_commit));
        waitUntil("the change", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful change closes the password screen.
        assertTrue(modify.isFinishing());

        // Logging out and back in with the new password must give the same uid and a ticket.
        long uid = auth.getCurrentUid();
        auth.logout();
        auth.login(phone, "newpass456");
        waitUntil("the log-in with the new password", () -> auth.getCurrentUid() == uid && !auth.getTicket().isEmpty());
    }

    @Test
    public void aFirstPaymentPasswordIsSetFromSettings() {
        AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");
        SettingActivity settings = settings();
        AppTestSupport.tap(settings.findViewById(R.id.pay_password));
        ModifyPwdActivity modify = next(settings, ModifyPwdActivity.class);
        // The title reads as setting a payment password, since this user has none yet; the
        // current-password field is therefore left empty.
        assertEquals("设置支付密码", ((TextView) modify.findViewById(R.id.tv_modify_password)).getText().toString());
        ((SuperEditText) modify.findViewById(R.id.ed_pwd)).getEditText().setText("135790");
        ((SuperEditText) modify.findViewById(R.id.ed_sure_pwd)).getEditText().setText("135790");
        AppTestSupport.tap(modify.findViewById(R.id.btn_commit));
        waitUntil("the payment password", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // the user info is asked again: the server now says a payment password is set
        waitUntil("the refreshed user info", () -> CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo().isBindPaymentPwd());
    }

    @Test
    public void theRecommendSwitchIsStoredAtTheServer() {
        long uid = AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");
        // Index 0 makes the switch start in the on state, as the next assertion checks.
        SharedPreferenceUtils.setMainIndex(0);
        SettingActivity settings = settings();
        IOSSwitchView sw = settings.findViewById(R.id.switch_btn);
        assertTrue(sw.isOn());
        // The tap flips the switch at once; the server's answer follows later as a toast.
        AppTestSupport.tap(sw);
        assertEquals(false, sw.isOn());
        waitUntil("the switch", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // Switching off stores main index 1 locally and recommend 1 at the server.
        assertEquals(1, SharedPreferenceUtils.getMainIndex());
        assertEquals(1, server.isRecommend(uid));
    }

    @Test
    public void feedbackReachesTheServer() {
        AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");
        SettingActivity settings = settings();
        AppTestSupport.tap(settings.findViewById(R.id.tv_feedback));
        FeedbackActivity feedback = next(settings, FeedbackActivity.class);
        // nanoTime keeps this text unique among all feedback the server has collected, so contains
        // matches only this submission.
        String text = "房间声音有回声 " + System.nanoTime();
        ((EditText) feedback.findViewById(R.id.edt_content)).setText(text);
        ((EditText) feedback.findViewById(R.id.edt_contact)).setText("qq 10001");
        AppTestSupport.tap(feedback.findViewById(R.id.btn_commit));
        waitUntil("the feedback", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The screen closes after a successful submission.
        assertTrue(feedback.isFinishing());
        assertTrue(server.feedback().contains(text));
    }
}
