package com.evdeza.star.ui.wallet;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evdeza.star.OriginMainActivity;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.im.ImTestSupport;
import com.evdeza.star.ui.login.Screens;
import com.evdeza.star.ui.widget.RedPacketDialog;
import com.evladex.star.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.tap;
import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Job 101: a new red packet the server sends through IM shows its dialog on the legacy main screen; the dialog opens the
 * share-bonus page, which shows the red-packet money the server holds;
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
        long system = server.uidOfPhone(ImTestSupport.registerOnly(AppTestSupport.newPhone()));
        long uid = ImTestSupport.loginNewUser(AppTestSupport.newPhone());
        OriginMainActivity main = screens.open(OriginMainActivity.class, null);
        server.addRedPacket(uid, 50);
        RedBagActivity below = openFromDialog(main, system, uid, 50);
        TextView money = below.findViewById(R.id.tv_red_money);
        waitUntil("the balance", () -> money.getText().toString().startsWith("50"));
        assertFalse(below.findViewById(R.id.img_withdraw).isShown());

        server.addRedPacket(uid, 100);
        RedBagActivity page = openFromDialog(main, system, uid, 100);
        View withdraw = page.findViewById(R.id.img_withdraw);
        waitUntil("the withdraw button", withdraw::isShown);
        tap(withdraw);
        RedPacketWithdrawActivity withdrawal = screens.openStarted(page, RedPacketWithdrawActivity.class);
        TextView left = withdrawal.findViewById(R.id.tv_red_money);
        waitUntil("the withdrawal screen's balance", () -> left.getText().toString().startsWith("150"));
    }

    /** A new red packet (11/111) as the server has NetEase send it: the main screen's dialog shows its amount, and its button. */
    private RedBagActivity openFromDialog(OriginMainActivity main, long system, long uid, double amount) {
        AppTestSupport.server().sendNotice(system, uid, 11, 111, new JSONObject().fluentPut("uid", uid).fluentPut("type", 1)
                .fluentPut("packetName", "现金红包").fluentPut("packetNum", amount).fluentPut("needAlert", true));
        waitUntil("the red packet's dialog", () -> ShadowDialog.getLatestDialog() instanceof RedPacketDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals((int) amount + ".00元", ((TextView) dialog.findViewById(R.id.tv_packet_num)).getText().toString());
        AppTestSupport.assertWordsOnOwnBackground(dialog.getWindow().getDecorView());
        tap(dialog.findViewById(R.id.tv_open));
        return screens.openStarted(main, RedBagActivity.class);
    }
}
