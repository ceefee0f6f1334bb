/*
 * Exercises the gold-egg box screen against the stub server. Setup prepares a server and a user
 * with an open room; each test then picks its own gold through logInAndOpen. That helper enters
 * the box from the party page's gold egg and waits for a key count of "0". Tests buy hammers
 * through the buy dialog, smash once or ten at a time, and compare the screen's texts with the
 * server's key, prize and gold records. One test follows the announced prize into the party page's
 * messages, and another opens the records and pool screens.
 */
package com.evdeza.star.avroom.treasurebox;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evdeza.star.avroom.RoomTestSupport;
import com.evdeza.star.avroom.treasurebox.illusionbox.StarBoxConfigProvider;
import com.evdeza.star.home.HomeTestSupport;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evladex.star.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static com.evdeza.star.avroom.treasurebox.BoxTestSupport.buyKeys;
import static com.evdeza.star.avroom.treasurebox.BoxTestSupport.clickForDialog;
import static com.evdeza.star.avroom.treasurebox.BoxTestSupport.rows;
import static com.evdeza.star.avroom.treasurebox.BoxTestSupport.text;
import static com.evdeza.star.testsupport.AppTestSupport.tap;
import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gold-egg box (TreasureBoxActivity, box type 0), opened from a party room's gold egg: buying hammers, smashing
 * eggs, the prize pool and records, a prize announced to the room.
 */
@RunWith(RobolectricTestRunner.class)
public class TreasureBoxTest {
    private StubServer server;
    private TreasureBoxActivity box;

    @Before
    public void useServer() {
        server = AppTestSupport.useServer();
        StarBoxConfigProvider.setConfig(null);
        server.setBoxSwitch(true, false);
        RoomTestSupport.newUserWithOpenRoom();
    }

    @After
    public void leave() {
        HomeTestSupport.closeScreens();
    }

    /**
     * Gold is a parameter so the shortfall test can start with only 10. Callers use the returned
     * uid for every server lookup.
     */
    private long logInAndOpen(double gold) {
        long uid = BoxTestSupport.logInWithGold(server, gold);
        box = BoxTestSupport.fromPartyRoom(R.id.img_gold_egg, TreasureBoxActivity.class);
        waitUntil("the key count", () -> "0".equals(text(box, R.id.tv_key_num)));
        return uid;
    }

    @Test
    public void smashingOneEggUsesAKeyAndDrawsAPrize() {
        long uid = logInAndOpen(5000);
        buyKeys(box, 5);
        tap(box.findViewById(R.id.rb_open_once));
        tap(box.findViewById(R.id.iv_open));
        waitUntil("the smash", () -> "4".equals(text(box, R.id.tv_key_num)));
        assertEquals(4, server.boxKeys(uid, 0));
        assertEquals(1, server.boxPrizes(uid).size());
        // Five keys at 20 gold cost 100, so the screen shows 5000 − 100 with two decimals,
        // "4900.00".
        assertEquals("4900.00", text(box, R.id.tv_gold));
    }

    @Test
    public void aPrizeSmashedWithAnnounceOnShowsInTheRoomsMessages() {
        long uid = logInAndOpen(5000);
        buyKeys(box, 1);
        AppTestSupport.tap(box.findViewById(R.id.rb_open_once));
        AppTestSupport.tap(box.findViewById(R.id.iv_open));
        waitUntil("the smash", () -> server.boxPrizes(uid).size() == 1);
        // The expected line is built from the server's nickname for this user, so it follows
        // whatever nick the stub gave.
        String told = "恭喜 " + server.nick(uid) + " 砸金蛋获得- x 1"; // "-": the gift's picture
        waitUntil("the prize in the room", () -> RoomTestSupport.findText(BoxTestSupport.partyRoom.getWindow().getDecorView(), told));
    }

    @Test
    public void tenSmashesWithThreeKeysBuyTheMissingSeven() {
        long uid = logInAndOpen(5000);
        buyKeys(box, 3);
        tap(box.findViewById(R.id.rb_open_ten));
        // With three keys and ten smashes chosen, the open button raises a dialog instead of
        // smashing. Its message must name the 10 − 3 = 7 hammers still missing.
        Dialog missing = clickForDialog(box, R.id.iv_open);
        assertTrue(((TextView) missing.findViewById(R.id.tv_message)).getText().toString().contains("补购其余7个锤子"));
        tap(missing.findViewById(R.id.stv_buy));
        // Buying the missing seven spends all ten keys. The result is ten prizes, no keys left,
        // and 5000 − 10 × 20 = 4800 gold, which the screen writes as "4800.00".
        waitUntil("the ten smashes", () -> server.boxPrizes(uid).size() == 10);
        waitUntil("the key count", () -> "0".equals(text(box, R.id.tv_key_num)));
        assertEquals(0, server.boxKeys(uid, 0));
        assertEquals(5000 - 10 * 20, server.gold(uid), 0);
        assertEquals("4800.00", text(box, R.id.tv_gold));
    }

    @Test
    public void buyingKeysWithoutEnoughGoldOffersACharge() {
        long uid = logInAndOpen(10);
        Dialog buy = clickForDialog(box, R.id.stv_buy);
        tap(buy.findViewById(R.id.stv_buy));
        // With only 10 gold the purchase must fail. The wait passes once some dialog other than
        // the buy dialog is the latest, and the server's keys and gold stay as they were.
        waitUntil("the shortfall", () -> ShadowDialog.getLatestDialog() != buy);
        assertEquals("余额不足，请充值", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertEquals(0, server.boxKeys(uid, 0));
        assertEquals(10, server.gold(uid), 0);
    }

    @Test
    public void theRecordsListTheDrawnPrizeAndThePoolListsEveryPrize() {
        long uid = logInAndOpen(5000);
        buyKeys(box, 1);
        tap(box.findViewById(R.id.rb_open_once));
        tap(box.findViewById(R.id.iv_open));
        waitUntil("the smash", () -> "0".equals(text(box, R.id.tv_key_num)));
        String won = server.boxPrizes(uid).get(0);

        tap(box.findViewById(R.id.stv_record));
        // The records screen is built from the intent the box recorded, since Robolectric does not
        // launch it.
        BoxPrizeRecordActivity records = Robolectric.buildActivity(BoxPrizeRecordActivity.class,
                shadowOf(box).getNextStartedActivity()).setup().get();
        RecyclerView recordList = records.findViewById(R.id.recycler_view);
        waitUntil("the records", () -> recordList.getAdapter().getItemCount() == 1);
        assertTrue(rows(recordList).get(0).contains(won));

        tap(box.findViewById(R.id.stv_jackpot));
        BoxPrizeActivity pool = Robolectric.buildActivity(BoxPrizeActivity.class,
                shadowOf(box).getNextStartedActivity()).setup().get();
        RecyclerView poolList = pool.findViewById(R.id.recycler_view);
        // The pool must show more than one row. All shown rows are then joined, so the won prize
        // may appear in any of them.
        waitUntil("the pool", () -> poolList.getAdapter().getItemCount() > 1);
        assertTrue(String.join("|", rows(poolList)).contains(won));
    }
}
