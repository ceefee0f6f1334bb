/*
 * Signs up a user, notes their gold, registers one redeem code worth 500 on the stub and opens the
 * CD-key screen directly. It first submits a key the server does not hold and expects the refusal
 * toast with gold unchanged. It then submits the registered key and expects the confirmation
 * dialog and gold raised by exactly 500.
 */
package com.evdeza.star.ui.wallet;

import android.widget.EditText;

import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.pay.CDKEYChargeActivity;
import com.evladex.star.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

/**
 * Job 95's second top-up path: the CD-key screen (no starter in the code) charges only a key the server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class CdKeyChargeTest {

    @Test
    public void onlyAKeyTheServerHoldsCharges() {
        StubServer server = AppTestSupport.useServer();
        long uid = AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");
        double before = server.gold(uid);
        server.addRedeemCode("GOLD-500-" + uid, 500);
        CDKEYChargeActivity screen = Robolectric.buildActivity(CDKEYChargeActivity.class).setup().get();
        EditText code = screen.findViewById(R.id.cd_key_edit);

        code.setText("GOLD-NONE-" + uid);
        AppTestSupport.tap(screen.findViewById(R.id.btn_charge));
        waitUntil("the refusal", () -> "兑换码无效或已使用".equals(ShadowToast.getTextOfLatestToast()));
        // Gold is a double, hence the 0.001 tolerance.
        assertEquals(before, server.gold(uid), 0.001);

        code.setText("GOLD-500-" + uid);
        AppTestSupport.tap(screen.findViewById(R.id.btn_charge));
        // getLatestDialog is null until a dialog has been shown, so it is checked before searching
        // its views.
        waitUntil("the charge", () -> ShadowDialog.getLatestDialog() != null
                && WalletTestSupport.findByText(ShadowDialog.getLatestDialog(), "已到账 500 金币") != null);
        // Exactly 500 more, so the refused key charged nothing and the good one charged once.
        assertEquals(before + 500, server.gold(uid), 0.001);
    }
}
