/*
 * Setup signs up a user, gives them 120 diamonds on the stub and opens the wallet. One test checks
 * the displayed balance and the word beside it. The other follows the exchange button to the
 * exchange screen, where 15 is rejected with a toast. It then stores a payment password on the
 * server and exchanges 50 through the password fragment, leaving 70 diamonds and more gold.
 */
package com.evdeza.star.ui.wallet;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.widget.password.PassWordFragment;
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
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 96 and 97: the wallet shows the diamonds the server holds, and diamonds are exchanged for gold in
 * multiples of 10 after the payment password.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Fresh for each test, as JUnit builds a new instance per test method.
     */
    private StubServer server;
    private long uid;
    private WalletActivity wallet;

    @Before
    public void openTheWallet() {
        server = AppTestSupport.useServer();
        uid = AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");
        // Added before the wallet opens, so its first load already sees 120.
        server.addDiamonds(uid, 120);
        wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
    }

    @Test
    public void theWalletShowsTheDiamondBalance() {
        TextView diamonds = wallet.findViewById(R.id.diamonds);
        // Two decimals: 120 shows as "120.00".
        waitUntil("the balance", () -> "120.00".contentEquals(diamonds.getText()));
        // the balance says what it counts
        assertEquals("钻石", AppTestSupport.wordNear(wallet.getWindow().getDecorView(), diamonds));
    }

    @Test
    public void diamondsAreExchangedForGoldInTens() {
        waitUntil("the balance", () -> "120.00".contentEquals(((TextView) wallet.findViewById(R.id.diamonds)).getText()));
        AppTestSupport.tap(wallet.findViewById(R.id.exchange_gold));
        // Robolectric only records the started intent; the test builds the exchange screen from it
        // itself.
        Intent next = shadowOf(wallet).getNextStartedActivity();
        ExchangeGoldActivity exchange = Robolectric.buildActivity(ExchangeGoldActivity.class, next).setup().get();
        EditText amount = exchange.findViewById(R.id.gew_exchange_number);

        amount.setText("15");
        AppTestSupport.tap(exchange.findViewById(R.id.confirm_exchange));
        // Asserted with no wait, so the rejection happens on the tap itself, before any password
        // or server call.
        assertEquals(exchange.getString(R.string.input_correct_jewel_count), ShadowToast.getTextOfLatestToast());

        // Stored in the encoded form the screen's own DESAndBase64 gives for "123456", so the two
        // forms match.
        server.setPayPassword(uid, exchange.DESAndBase64("123456"));
        double goldBefore = server.gold(uid);
        amount.setText("50");
        AppTestSupport.tap(exchange.findViewById(R.id.confirm_exchange));
        // The password input is a fragment found by its tag.
        waitUntil("the password dialog", () -> exchange.getSupportFragmentManager().findFragmentByTag("PassWordFragment") != null);
        PassWordFragment password = (PassWordFragment) exchange.getSupportFragmentManager().findFragmentByTag("PassWordFragment");
        ((EditText) password.getView().findViewById(R.id.et_password)).setText("123456");
        // No confirm is tapped: setting the six characters alone leads to the exchange.
        waitUntil("the exchange", () -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        // 120 − 50 = 70; the rejected 15 took nothing.
        assertEquals(70, server.diamonds(uid), 0.001);
        assertEquals(true, server.gold(uid) > goldBefore);
    }
}
