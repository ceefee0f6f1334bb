/*
 * Drives the bind-account screen against the stub server. Tapping bind with the fields empty must
 * raise the card-number toast. A fresh SMS code is then requested, the form is filled with it and
 * submitted, and the server must hold the card number for the signed-in user.
 */
package com.evdeza.star.ui.withdraw;

import android.widget.EditText;

import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evladex.star.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

/**
 * Job 99: bind a payout account with the SMS code sent to the user's phone; an empty card number is refused by
 * the screen itself.
 */
@RunWith(RobolectricTestRunner.class)
public class BindBankTest {

    @Test
    public void anAccountIsBoundWithTheSmsCode() {
        StubServer server = AppTestSupport.useServer();
        String phone = AppTestSupport.newPhone();
        long uid = AppTestSupport.signUpAndLogin(phone, "secret123");
        IUserCore users = CoreManager.getCore(IUserCore.class);
        waitUntil("the user's profile", () -> users.getCacheLoginUserInfo() != null);
        BindBankActivity activity = Robolectric.buildActivity(BindBankActivity.class).setup().get();

        AppTestSupport.tap(activity.findViewById(R.id.btn_binder));
        // The refusal is read from the latest toast, so it must be checked before anything else
        // shows a toast.
        assertEquals(activity.getString(R.string.input_bank_card), ShadowToast.getTextOfLatestToast());

        // The code held before the tap is kept so the wait below ends only on a newly sent code,
        // not an older one for this phone.
        String before = server.smsCode(phone);
        AppTestSupport.tap(activity.findViewById(R.id.btn_get_code));
        waitUntil("the SMS code", () -> server.smsCode(phone) != null && !server.smsCode(phone).equals(before));
        ((EditText) activity.findViewById(R.id.et_bank_card)).setText("6222021234567890128");
        ((EditText) activity.findViewById(R.id.et_name)).setText("张三");
        ((EditText) activity.findViewById(R.id.et_smscode)).setText(server.smsCode(phone));
        AppTestSupport.tap(activity.findViewById(R.id.btn_binder));
        // Success is seen only through the toast text, so the server's stored account is checked
        // after it appears.
        waitUntil("the binding", () -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("6222021234567890128", server.bankAccount(uid));
    }
}
