/*
 * Tests the shopping mall against the test server: sending a car in send mode, buying head-wear
 * with its 7-day expiry, and the recharge prompt when gold is short. Each test signs up a fresh
 * user, and ShopTestSupport opens the mall from a host activity and presses OK on confirm dialogs.
 * Results are checked as gold, ornament keys and expiries on the server, together with the dialog
 * titles and toasts shown.
 */
package com.evdeza.star.market.activity;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evladex.star.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 64-67: the mall (ShoppingMallActivity) against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingMallTest {
    private StubServer server;
    private long uid;

    @Before
    public void logIn() {
        server = AppTestSupport.useServer();
        uid = AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");
    }

    /** The profile's head-wear shop entry: ShoppingMallActivity.startWithDecorationType(..., 2). */
    private ShoppingMallActivity openHeadWearTab() {
        // Once the buy button is enabled, the head-wear list is taken to be loaded.
        ShoppingMallActivity mall = ShopTestSupport.launch(ShoppingMallActivity.class,
                host -> ShoppingMallActivity.startWithDecorationType(host, uid, 1, 2));
        waitUntil("the head-wear list", () -> mall.findViewById(R.id.buy).isEnabled());
        return mall;
    }

    @Test
    public void sendingACarToTheUserWhoseCardWasOpenedGivesItToThem() {
        // The first user becomes the card's owner (friend); the second becomes the sender with
        // 1000 gold.
        long friend = uid;
        CoreManager.getCore(IAuthCore.class).logout();
        uid = AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");
        ShopTestSupport.giveGold(server, uid, 1000);
        // the room card's "送装扮": the mall in send mode for that user
        ShoppingMallActivity mall = ShopTestSupport.launch(ShoppingMallActivity.class,
                host -> ShoppingMallActivity.startWithAction(host, friend, 2));
        RecyclerView cars = mall.findViewById(R.id.decoration_list);
        // userInfo is awaited as well, because the success toast is built from the friend's
        // nickname.
        waitUntil("the car list and the friend", () -> cars.getChildCount() > 0 && mall.userInfo != null);
        AppTestSupport.tap(cars.getChildAt(0).findViewById(R.id.container));

        AppTestSupport.tap(mall.findViewById(R.id.send_target_user));
        ShopTestSupport.pressOk();
        // Any toast ends the wait; the next line then checks that it is the success text.
        waitUntil("the gift", () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(mall.getString(R.string.send_success, mall.userInfo.getNick()), ShadowToast.getTextOfLatestToast());
        // 1000 − 100 means the first car in send mode costs 900 gold.
        assertEquals(100, server.gold(uid), 0.001);
        // The car (key 3) goes only to the friend, and the sender gets nothing.
        assertTrue(server.ornaments(friend).containsKey(3L));
        assertTrue(server.ornaments(uid).isEmpty());
    }

    private static CharSequence latestDialogTitle() {
        // The title of the newest dialog, read through its Robolectric shadow; this fails if the
        // latest dialog is not an AlertDialog.
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle();
    }

    @Test
    public void buyingHeadWearTakesGoldAndAddsItWithItsExpiry() {
        ShopTestSupport.giveGold(server, uid, 1000);
        ShoppingMallActivity mall = openHeadWearTab();

        AppTestSupport.tap(mall.findViewById(R.id.buy));
        assertEquals("是否购买此头饰", latestDialogTitle().toString());
        ShopTestSupport.pressOk();
        waitUntil("the purchase", () -> "购买成功".contentEquals(latestDialogTitle()));

        // 1000 → 800, so the first head-wear costs 200 gold, and it is stored under key 1.
        assertEquals(800, server.gold(uid), 0.001);
        long expiry = server.ornaments(uid).get(1L);
        // Adding an hour absorbs the time spent since the server set the expiry: 7 days less a few
        // seconds plus one hour still divides down to 7, where plain division would give 6.
        long days = (expiry - System.currentTimeMillis() + 3600000L) / 86400000L;
        assertEquals(7, days);
    }

    @Test
    public void tooLittleGoldShowsTheRechargePrompt() {
        // No gold is given here, so the buy must stop at the prompt.
        ShoppingMallActivity mall = openHeadWearTab();

        AppTestSupport.tap(mall.findViewById(R.id.buy));
        assertEquals(mall.getString(R.string.notice_recharge), latestDialogTitle().toString());
        // The recharge dialog replaces the confirm dialog, and nothing is bought.
        assertTrue(server.ornaments(uid).isEmpty());
    }
}
