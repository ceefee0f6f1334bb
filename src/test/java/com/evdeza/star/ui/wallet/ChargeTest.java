/*
 * Opens the charge screen, picks the first product, taps charge and chooses the 支付宝 channel in the
 * dialog that follows. After the server records the order, simulated time runs while the order is
 * still unpaid, and gold must stay the same. Once the test marks the order paid on the stub, time
 * runs until the success dialog appears, and the gold has risen.
 */
package com.evdeza.star.ui.wallet;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.pay.ChargeActivity;
import com.evladex.star.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static com.evdeza.star.ui.wallet.WalletTestSupport.findByText;
import static com.evdeza.star.ui.wallet.WalletTestSupport.passTimeUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Job 95: recharge gold coins. The order stays unpaid while the payment channel has not paid it; once the test
 * marks it paid on the server stand-in, the app's polling sees it and the gold arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest {

    @Test
    public void anAlipayChargeCreditsTheGoldOnlyOnceItIsPaid() {
        StubServer server = AppTestSupport.useServer();
        long uid = AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");
        double goldBefore = server.gold(uid);

        ChargeActivity activity = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Products load asynchronously; the list has children only after its adapter is filled.
        waitUntil("the charge products", () -> list.getChildCount() > 0);
        AppTestSupport.tap(list.getChildAt(0));
        AppTestSupport.tap(activity.findViewById(R.id.btn_charge));
        Dialog channels = ShadowDialog.getLatestDialog();
        AppTestSupport.tap(findByText(channels, "支付宝"));

        waitUntil("the order", () -> server.lastChargeOrderId(uid) != null);
        int[] polls = {0};
        // The predicate counts its own calls, and each call follows a 200 ms step, so 15 calls let
        // 15 × 200 = 3000 ms of main-looper time pass for polling.
        passTimeUntil("a few result polls", () -> ++polls[0] >= 15);
        assertEquals(goldBefore, server.gold(uid), 0.001);

        // The same order as above, since no other charge was made for this uid.
        server.markChargePaid(server.lastChargeOrderId(uid));
        passTimeUntil("the paid result", () -> findByText(ShadowDialog.getLatestDialog(), "充值成功") != null);
        assertNotNull(findByText(ShadowDialog.getLatestDialog(), "充值成功"));
        // Only an increase is checked, as the test does not read the chosen product's amount.
        assertEquals(true, server.gold(uid) > goldBefore);
    }
}
