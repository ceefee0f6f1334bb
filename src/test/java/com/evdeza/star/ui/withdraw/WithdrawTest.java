/*
 * Seeds the stub server for a new user with a bound account, a payment password and 100000
 * diamonds. It then walks the withdrawal screen: pick the first product, confirm the dialog and
 * type the password. It waits until the server's balance drops and checks the drop is exactly 100.
 * Afterwards the withdrawal-records screen must list an entry containing 提现10. The cached profile
 * is refreshed and awaited before the screen is created, so the screen starts with the payment
 * password already reported as set.
 */
package com.evdeza.star.ui.withdraw;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.bills.WithdrawBillsActivity;
import com.evdeza.star.ui.widget.password.PassWordFragment;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evladex.star.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.evdeza.star.ui.wallet.WalletTestSupport.findContaining;

/**
 * Jobs 98 and 100: withdraw diamonds to cash after the confirmation and the payment password, then see the
 * withdrawal in the records.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    @Test
    public void diamondsAreWithdrawnAndTheRecordShows() {
        StubServer server = AppTestSupport.useServer();
        long uid = AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");
        // This instance is only built, not set up, so its DESAndBase64 can encode the stored
        // password the same way the screen encodes what the user types.
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).get();  // its password encoding
        server.bindBank(uid, "6222021234567890128", "张三");
        server.setPayPassword(uid, withdraw.DESAndBase64("123456"));
        server.addDiamonds(uid, 100000);
        IUserCore users = CoreManager.getCore(IUserCore.class);
        // Re-fetching the profile after the server changes lets the cache pick up the bound
        // payment password, which the wait below checks.
        users.getCacheUserInfoByUid(uid, true);
        waitUntil("the user's profile", () -> users.getCacheLoginUserInfo() != null && users.getCacheLoginUserInfo().isBindPaymentPwd());

        withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        RecyclerView products = withdraw.findViewById(R.id.recyclerView);
        View button = withdraw.findViewById(R.id.btn_withdraw);
        waitUntil("the products", () -> products.getChildCount() > 0);
        TextView account = withdraw.findViewById(R.id.tv_bank_card);
        waitUntil("the bound account", () -> account.getText().length() > 0);
        AppTestSupport.tap(products.getChildAt(0));
        // The withdraw button counts as enabled once it is visible, which the tap on a product
        // brings about.
        waitUntil("the enabled button", () -> button.getVisibility() == View.VISIBLE);
        AppTestSupport.tap(button);
        // button1 is the dialog's positive button, so this confirms the withdrawal.
        AppTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        // A separate local is needed because the lambda below cannot capture withdraw, which is
        // reassigned above.
        WithdrawActivity screen = withdraw;
        waitUntil("the password dialog", () -> screen.getSupportFragmentManager().findFragmentByTag("PassWordFragment") != null);
        Fragment password = screen.getSupportFragmentManager().findFragmentByTag("PassWordFragment");
        ((EditText) ((PassWordFragment) password).getView().findViewById(R.id.et_password)).setText("123456");
        waitUntil("the withdrawal", () -> server.diamonds(uid) < 100000);
        // The first product is expected to cost 100 diamonds: 100000 - 100 = 99900. The double
        // overload with a 0.001 tolerance is used for the balance.
        assertEquals(100000 - 100, server.diamonds(uid), 0.001);

        WithdrawBillsActivity bills = Robolectric.buildActivity(WithdrawBillsActivity.class).setup().get();
        RecyclerView records = bills.findViewById(R.id.recycler_view);
        waitUntil("the record", () -> records.getChildCount() > 0);
        // findContaining searches the list's rows for any text containing 提现10.
        assertNotNull(findContaining(records, "提现10"));
    }
}
