/*
 * Tests my decorations screen (wear and take off) and the sent-decoration records, both reached
 * from the mall. A purchase is made directly through ShoppingModel, and the server is polled until
 * the item appears. openFromMall then opens the mall, waits for its user info, taps tv_right and
 * builds MyDecorationsActivity from the recorded intent. The checks compare the toasts and button
 * visibility with the server's in-use slots and records.
 */
package com.evdeza.star.market.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.xchat_core.market.model.ShoppingModel;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 67-68: my decorations (wear / take off) and the decoration records, reached from the mall's tv_right.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDecorationsTest {
    /**
     * Server id of the car used here, also the key it gets in ornaments(uid).
     */
    private static final long GOLD_CAR = 3;
    private StubServer server;
    private long uid;

    @Before
    public void logIn() {
        server = AppTestSupport.useServer();
        uid = AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");
    }

    /** Buys with the mall's own model call, as the mall's buy button does. */
    private void buy(long buyer, long target, long decorationId) {
        // subscribe() without handlers only fires the request, so completion is detected by
        // polling the server for the key.
        new ShoppingModel().payForDecoration(buyer, target, decorationId, 0, 0).subscribe();
        waitUntil("the purchase", () -> server.ornaments(target).containsKey(decorationId));
    }

    private MyDecorationsActivity openFromMall() {
        ShoppingMallActivity mall = ShopTestSupport.launch(ShoppingMallActivity.class,
                host -> ShoppingMallActivity.startWithDecorationType(host, uid, 1, 1));
        // tv_right is tapped only once the mall has its user info; openFromMall keeps that order.
        waitUntil("the user", () -> mall.userInfo != null);
        AppTestSupport.tap(mall.findViewById(R.id.tv_right));
        return Robolectric.buildActivity(MyDecorationsActivity.class, shadowOf(mall).getNextStartedActivity()).setup().get();
    }

    @Test
    public void wearingAndTakingOffACarChangesWhatTheServerShows() {
        // 1000 gold, then the car is bought for the buyer's own account.
        ShopTestSupport.giveGold(server, uid, 1000);
        buy(uid, uid, GOLD_CAR);
        MyDecorationsActivity mine = openFromMall();
        View use = mine.findViewById(R.id.action_use);
        RecyclerView cars = mine.findViewById(R.id.decoration_list);
        // the screen's user and my car: the buttons show by themselves only when the user arrives before the list,
        // and a tap on the car shows them
        waitUntil("my car", () -> mine.userInfo != null && cars.getChildCount() > 0);
        View renew = cars.getChildAt(0).findViewById(R.id.product_renew);
        // The renew control shows only on an owned item, so it tells my car apart from the mall's
        // copy of it.
        assertTrue("my car shows as mine, with its renewal, not as the mall's car", renew != null && renew.isShown());

        // Selecting the row first gives action_use a car to act on.
        AppTestSupport.tap(cars.getChildAt(0).findViewById(R.id.container));
        AppTestSupport.tap(use);
        waitUntil("wearing it", () -> "已使用".equals(ShadowToast.getTextOfLatestToast()));
        // Index 0 of ornamentsInUse is the car slot and now holds id 3.
        assertEquals(GOLD_CAR, server.ornamentsInUse(uid)[0]);
        View cancel = mine.findViewById(R.id.action_cancel_use);
        assertEquals(View.VISIBLE, cancel.getVisibility());

        AppTestSupport.tap(cancel);
        waitUntil("taking it off", () -> "已取消使用".equals(ShadowToast.getTextOfLatestToast()));
        // Taking the car off resets the car slot to 0, and the use button comes back.
        assertEquals(0, server.ornamentsInUse(uid)[0]);
        assertEquals(View.VISIBLE, use.getVisibility());
    }

    @Test
    public void aDecorationSentToAFriendShowsInMySentRecords() {
        // The first user becomes the friend and a second sign-up becomes the buyer, who pays for a
        // car that goes to the friend's account.
        long friend = uid;
        CoreManager.getCore(IAuthCore.class).logout();
        uid = AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");
        ShopTestSupport.giveGold(server, uid, 1000);
        buy(uid, friend, GOLD_CAR);
        MyDecorationsActivity mine = openFromMall();
        // On this screen tv_right opens the records, and decorations_send opens the sent list from
        // there.
        AppTestSupport.tap(mine.findViewById(R.id.tv_right));
        DecorationRecordsActivity records = Robolectric.buildActivity(DecorationRecordsActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        AppTestSupport.tap(records.findViewById(R.id.decorations_send));
        DecorationsSendActivity sent = Robolectric.buildActivity(DecorationsSendActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().visible().get();
        RecyclerView list = sent.findViewById(R.id.recyclerView);
        waitUntil("the sent records", () -> list.getChildCount() > 0);

        // The first row's name line shows the car's name and kind, and its target line starts with
        // the recipient label; exactly one record is expected.
        assertEquals("金色座驾 座驾", ((TextView) list.getChildAt(0).findViewById(R.id.tv_user_name)).getText().toString());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_send_name)).getText().toString().startsWith("送给 用户"));
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
