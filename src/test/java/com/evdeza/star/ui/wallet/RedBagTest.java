package com.evdeza.star.ui.wallet;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.login.Screens;
import com.evdeza.star.ui.widget.RedPacketDialog;
import com.evdeza.xchat_core.redpacket.bean.RedPacketInfoV2;
import com.evladex.star.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.tap;
import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 101: a new red packet's dialog opens the share-bonus page, which shows the red-packet money the server holds;
 * from 100 on, withdrawing leads a user with a bound phone to the withdraw page.
 */
@RunWith(RobolectricTestRunner.class)
public class RedBagTest {
    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.destroyAll();
    }

    @Test
    public void theDialogOpensThePageThatWithdrawsFromTheMinimum() {
        StubServer server = AppTestSupport.useServer();
        long uid = AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");
        server.addRedPacket(uid, 50);
        RedBagActivity below = openFromDialog();
        TextView money = below.findViewById(R.id.tv_red_money);
        waitUntil("the balance", () -> money.getText().toString().startsWith("50"));
        assertFalse(below.findViewById(R.id.img_withdraw).isShown());

        server.addRedPacket(uid, 100);
        RedBagActivity page = openFromDialog();
        View withdraw = page.findViewById(R.id.img_withdraw);
        waitUntil("the withdraw button", withdraw::isShown);
        tap(withdraw);
        waitUntil("the phone check", () -> shadowOf(page).peekNextStartedActivity() != null);
        RedPacketWithdrawActivity withdrawal = screens.openStarted(page, RedPacketWithdrawActivity.class);
        TextView left = withdrawal.findViewById(R.id.tv_red_money);
        waitUntil("the withdrawal screen's balance", () -> left.getText().toString().startsWith("150"));
    }

    /** The dialog a new red packet shows (RedPacketDialog, as the main screen shows it) and its button. */
    private RedBagActivity openFromDialog() {
        FragmentActivity main = screens.open(FragmentActivity.class, null);
        RedPacketDialog.start(main, new RedPacketInfoV2());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_open));
        return screens.openStarted(main, RedBagActivity.class);
    }
}
