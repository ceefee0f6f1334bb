package com.evdeza.star.avroom.treasurebox;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeza.star.avroom.treasurebox.illusionbox.StarBoxConfigProvider;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evladex.star.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gold-egg box (TreasureBoxActivity, box type 0): buying hammers, smashing eggs, the prize pool and records.
 */
@RunWith(RobolectricTestRunner.class)
public class TreasureBoxTest {
    private StubServer server;
    private TreasureBoxActivity box;
    private TextView keys;

    @Before
    public void openTheBox() {
        server = AppTestSupport.useServer();
        StarBoxConfigProvider.setConfig(null);
    }

    private long logInAndOpen(double gold) {
        long uid = BoxTestSupport.logInWithGold(server, gold);
        box = Robolectric.buildActivity(TreasureBoxActivity.class).setup().get();
        keys = box.findViewById(R.id.tv_key_num);
        waitUntil("the key count", () -> "0".equals(keys.getText().toString()));
        return uid;
    }

    private Dialog clickAndGetDialog(int id) {
        box.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private void buyKeys(int n) {
        Dialog buy = clickAndGetDialog(R.id.stv_buy);
        ((EditText) buy.findViewById(R.id.edt_num)).setText(String.valueOf(n));
        buy.findViewById(R.id.stv_buy).performClick();
        waitUntil("the keys", () -> String.valueOf(n).equals(keys.getText().toString()));
    }

    private String gold() {
        return ((TextView) box.findViewById(R.id.tv_gold)).getText().toString();
    }

    @Test
    public void smashingOneEggUsesAKeyAndDrawsAPrize() {
        long uid = logInAndOpen(5000);
        buyKeys(5);
        box.findViewById(R.id.rb_open_once).performClick();
        box.findViewById(R.id.iv_open).performClick();
        waitUntil("the smash", () -> "4".equals(keys.getText().toString()));
        assertEquals(4, server.boxKeys(uid, 0));
        assertEquals(1, server.boxPrizes(uid).size());
        assertEquals("4900.00", gold());
    }

    @Test
    public void tenSmashesWithThreeKeysBuyTheMissingSeven() {
        long uid = logInAndOpen(5000);
        buyKeys(3);
        box.findViewById(R.id.rb_open_ten).performClick();
        Dialog missing = clickAndGetDialog(R.id.iv_open);
        assertTrue(((TextView) missing.findViewById(R.id.tv_message)).getText().toString().contains("补购其余7个锤子"));
        missing.findViewById(R.id.stv_buy).performClick();
        waitUntil("the ten smashes", () -> server.boxPrizes(uid).size() == 10);
        waitUntil("the key count", () -> "0".equals(keys.getText().toString()));
        assertEquals(0, server.boxKeys(uid, 0));
        assertEquals(5000 - 10 * 20, server.gold(uid), 0);
        assertEquals("4800.00", gold());
    }

    @Test
    public void buyingKeysWithoutEnoughGoldOffersACharge() {
        long uid = logInAndOpen(10);
        Dialog buy = clickAndGetDialog(R.id.stv_buy);
        buy.findViewById(R.id.stv_buy).performClick();
        waitUntil("the shortfall", () -> ShadowDialog.getLatestDialog() != buy);
        assertEquals("余额不足，请充值", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertEquals(0, server.boxKeys(uid, 0));
        assertEquals(10, server.gold(uid), 0);
    }

    @Test
    public void theRecordsListTheDrawnPrizeAndThePoolListsEveryPrize() {
        long uid = logInAndOpen(5000);
        buyKeys(1);
        box.findViewById(R.id.rb_open_once).performClick();
        box.findViewById(R.id.iv_open).performClick();
        waitUntil("the smash", () -> "0".equals(keys.getText().toString()));
        String won = server.boxPrizes(uid).get(0);

        box.findViewById(R.id.stv_record).performClick();
        BoxPrizeRecordActivity records = Robolectric.buildActivity(BoxPrizeRecordActivity.class,
                shadowOf(box).getNextStartedActivity()).setup().get();
        RecyclerView recordList = records.findViewById(R.id.recycler_view);
        waitUntil("the records", () -> recordList.getAdapter().getItemCount() == 1);
        assertTrue(rows(recordList).get(0).contains(won));

        box.findViewById(R.id.stv_jackpot).performClick();
        Intent pool = shadowOf(box).getNextStartedActivity();
        BoxPrizeActivity prizes = Robolectric.buildActivity(BoxPrizeActivity.class, pool).setup().get();
        RecyclerView poolList = prizes.findViewById(R.id.recycler_view);
        waitUntil("the pool", () -> poolList.getAdapter().getItemCount() > 1);
        assertTrue(String.join("|", rows(poolList)).contains(won));
    }

    /** The text each shown row of a list holds. */
    static List<String> rows(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            collect(list.getChildAt(i), row);
            out.add(row.toString());
        }
        return out;
    }

    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append(' ');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
