package com.evdeza.star.ui.wallet;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.evdeza.star.testsupport.AppTestSupport;
import com.evladex.star.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 101: the share-bonus page shows the red-packet money the server holds; from 100 on, withdrawing leads a
 * user with a bound phone to the withdraw page.
 */
@RunWith(RobolectricTestRunner.class)
public class RedBagTest {

    @Test
    public void theBalanceShowsAndWithdrawingOpensTheWithdrawPage() {
        StubServer server = AppTestSupport.useServer();
        long uid = AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");
        server.addRedPacket(uid, 150);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RedBagFragment page = new RedBagFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        TextView money = page.getView().findViewById(R.id.tv_red_money);
        View withdraw = page.getView().findViewById(R.id.img_withdraw);
        waitUntil("the balance", () -> money.getText().toString().startsWith("150"));
        assertEquals(View.VISIBLE, withdraw.getVisibility());

        AppTestSupport.tap(withdraw);
        waitUntil("the phone check", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(RedPacketWithdrawActivity.class.getName(), next.getComponent().getClassName());
    }
}
