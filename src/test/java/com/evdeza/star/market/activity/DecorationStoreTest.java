/*
 * Tests the decoration store screens with Robolectric against the test server (StubServer),
 * covering buying and renewing a car, giving one to a followed friend, and driving or wearing a
 * purchase from the garage. Each test signs up a fresh user in logIn and funds it through
 * ShopTestSupport.giveGold. It then builds DecorationStoreActivity from the intent its start
 * helper records on a plain host activity, and taps rows and confirm dialogs before checking gold,
 * ownership and items in use on the server. Screens the store starts are built by hand from the
 * intent Robolectric recorded, and list finds a page's RecyclerView once its fragment has a view.
 * waitUntil bridges the asynchronous server and UI work between steps.
 */
package com.evdeza.star.market.activity;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evdeza.star.avroom.RoomTestSupport;
import com.evdeza.star.car.CarActivity;
import com.evdeza.star.car.CarGarageFragment;
import com.evdeza.star.decoration.view.CarShopFragment;
import com.evdeza.star.decoration.view.DecorationStoreActivity;
import com.evdeza.star.decoration.view.HeadWearShopFragment;
import com.evdeza.star.decoration.view.MyHeadWearFragment;
import com.evdeza.star.decoration.view.SelectFriendActivity;
import com.evdeza.star.home.fragment.AttentionFragment;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.praise.IPraiseCore;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 70-72: the older decoration store (IM router types 7/8 open it; 7 on the car tab): buy a car, give one to a
 * followed friend, and drive one (or wear a head-wear) from the garage.
 */
@RunWith(RobolectricTestRunner.class)
public class DecorationStoreTest {
    /**
     * Server key of the first car in the shop list: the tests tap row 0 and then look this key up
     * in cars(uid).
     */
    private static final int SMALL_CAR = 1;
    /**
     * Both fields are set anew by logIn before each test; aCarGoesToTheFollowedFriendPicked later
     * points uid at a second user.
     */
    private StubServer server;
    private long uid;

    /**
     * Runs before every test, so each one starts on the server returned by useServer with a new
     * phone number and account.
     */
    @Before
    public void logIn() {
        server = AppTestSupport.useServer();
        uid = AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");
    }

    /** The store as the IM router opens it on a tab (0 head-wear, 1 cars), with gold to spend. */
    private DecorationStoreActivity openStore(int position) {
        // Funded before the store opens: giveGold only returns once the wallet shows the extra
        // 1000, so the store's screens read the funded wallet.
        ShopTestSupport.giveGold(server, uid, 1000);
        ShopTestSupport.initFresco();
        // startWithPosition only records an intent on this host; getNextStartedActivity hands that
        // intent back, and building the store from it gives the store whatever the helper put in
        // it. visible() attaches the window, so taps reach the views.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DecorationStoreActivity.startWithPosition(host, uid, position);
        return Robolectric.buildActivity(DecorationStoreActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().visible().get();
    }

    /** The store as router type 7 opens it, with the first car (小跑车) tapped. */
    private DecorationStoreActivity openCarTab() {
        // Position 1 is the car tab.
        DecorationStoreActivity store = openStore(1);
        RecyclerView cars = list(store, CarShopFragment.class, R.id.recycler_view);
        // Exactly two cars are expected; any other count lets the wait run out.
        waitUntil("the cars", () -> cars.getChildCount() == 2);
        AppTestSupport.tap(cars.getChildAt(0));
        // The price check proves row 0 is the car costing 300 gold for 7 days, which the gold sums
        // below rely on: 1000 − 300 = 700.
        assertEquals("300金币/7天", text(store.findViewById(R.id.tv_price)));
        return store;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Gives false rather than throwing when there is no dialog or it is dismissed, so waitUntil
     * can poll it while a request is still running.
     */
    private static boolean latestDialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && RoomTestSupport.findText(d.getWindow().getDecorView(), text);
    }

    /**
     * Gold goes 1000 → 700 after the purchase and 700 → 400 after the renewal, one 300-gold term
     * each.
     */
    @Test
    public void buyingACarTakesGoldAndTurnsTheBarToRenew() {
        DecorationStoreActivity store = openCarTab();
        AppTestSupport.tap(store.findViewById(R.id.tv_buy));
        assertTrue(latestDialogShows("您将购买“小跑车”\n有效期7天"));
        ShopTestSupport.pressOk();

        waitUntil("the purchase", () -> latestDialogShows("购买成功"));
        assertTrue(server.cars(uid).containsKey(SMALL_CAR));
        assertEquals(700, server.gold(uid), 0.001);
        // The expiry is read after the purchase so that the renewal can be detected by the expiry
        // moving past it.
        long expiry = server.cars(uid).get(SMALL_CAR);
        // Once the car is owned, the same row and button lead to a renewal dialog instead of a
        // purchase dialog.
        AppTestSupport.tap(list(store, CarShopFragment.class, R.id.recycler_view).getChildAt(0));
        AppTestSupport.tap(store.findViewById(R.id.tv_buy));
        assertTrue(latestDialogShows("您将续费“小跑车”\n有效期7天"));
        ShopTestSupport.pressOk();
        // Waits on the server's expiry rather than on a dialog, which is what shows the renewal
        // went through.
        waitUntil("the renewal", () -> server.cars(uid).get(SMALL_CAR) > expiry);
        assertEquals(400, server.gold(uid), 0.001);
    }

    @Test
    public void aCarGoesToTheFollowedFriendPicked() {
        // The first user becomes the friend; after logout a second sign-up makes the buyer the
        // current uid.
        long friend = uid;
        CoreManager.getCore(IAuthCore.class).logout();
        uid = AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");
        // The praise call makes the buyer follow the friend. The follow is confirmed on the server
        // before the store opens, because the friend is picked from the follow list.
        CoreManager2.getCore(IPraiseCore.class).praise(friend);
        waitUntil("the follow", () -> server.follows(uid, friend));
        DecorationStoreActivity store = openCarTab();

        // tv_go_send starts SelectFriendActivity, which is built by hand from the recorded intent.
        AppTestSupport.tap(store.findViewById(R.id.tv_go_send));
        SelectFriendActivity pick = Robolectric.buildActivity(SelectFriendActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().visible().get();
        ((ViewPager) pick.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView follows = list(pick, AttentionFragment.class, R.id.recycler_view);
        waitUntil("my follows", () -> follows.getChildCount() == 1);
        AppTestSupport.scrollTo(follows.getChildAt(0).findViewById(R.id.tv_send));
        AppTestSupport.tap(follows.getChildAt(0).findViewById(R.id.tv_send));
        // The dialog names the friend by the nickname the server holds.
        assertTrue(latestDialogShows("您将赠送给" + server.nick(friend) + "“小跑车”\n有效期7天"));
        ShopTestSupport.pressOk();

        waitUntil("the gift", () -> latestDialogShows("赠送成功"));
        assertTrue(server.cars(friend).containsKey(SMALL_CAR));
        // The buyer pays the same 300 gold for a gift as for a purchase (1000 → 700), while the
        // car lands on the friend's account.
        assertEquals(700, server.gold(uid), 0.001);
    }

    /** The list of a screen's page (fragment) of one type. */
    private static RecyclerView list(FragmentActivity screen, Class<?> page, int id) {
        // A one-element array lets the polling lambda hand its result out. If several fragments of
        // the type have views, the last one wins. If the id is not found, the wait keeps going
        // until it times out.
        RecyclerView[] found = new RecyclerView[1];
        waitUntil("the page", () -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (page.isInstance(f) && f.getView() != null) {
                    found[0] = f.getView().findViewById(id);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void aCarPickedInTheGarageIsTheOneIDrive() {
        DecorationStoreActivity store = openCarTab();
        // Purchase without checking the dialog; ownership on the server is the signal to go on.
        AppTestSupport.tap(store.findViewById(R.id.tv_buy));
        ShopTestSupport.pressOk();
        waitUntil("the purchase", () -> server.cars(uid).containsKey(SMALL_CAR));

        // tv_edit starts the garage (CarActivity).
        AppTestSupport.tap(store.findViewById(R.id.tv_edit));
        CarActivity garage = Robolectric.buildActivity(CarActivity.class, shadowOf(store).getNextStartedActivity())
                .setup().visible().get();
        ((ViewPager) garage.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView cars = list(garage, CarGarageFragment.class, R.id.rv_cars);
        waitUntil("my garage", () -> cars.getChildCount() == 2);
        // The test relies on the bought car being the second of the two rows.
        View mine = cars.getChildAt(1);
        AppTestSupport.scrollTo(mine);
        AppTestSupport.tap(mine);

        // The same row view is polled until its label changes, which happens after the server
        // accepts the choice.
        waitUntil("driving it", () -> "正在驾驶".equals(text(mine.findViewById(R.id.tv_try_drive))));
        assertEquals(SMALL_CAR, server.carInUse(uid));
    }

    @Test
    public void aHeadWearPickedInTheGarageIsTheOneIWear() {
        // Position 0 is the head-wear tab.
        DecorationStoreActivity store = openStore(0);
        RecyclerView hats = list(store, HeadWearShopFragment.class, R.id.recycler_view);
        waitUntil("the head-wear", () -> hats.getChildCount() == 2);
        AppTestSupport.tap(hats.getChildAt(0));
        AppTestSupport.tap(store.findViewById(R.id.tv_buy));
        ShopTestSupport.pressOk();
        // A single ornament on the server means the purchase has gone through.
        waitUntil("the purchase", () -> server.ornaments(uid).size() == 1);

        AppTestSupport.tap(store.findViewById(R.id.tv_edit));
        CarActivity garage = Robolectric.buildActivity(CarActivity.class, shadowOf(store).getNextStartedActivity())
                .setup().visible().get();
        // No page switch is needed here; list only waits for a MyHeadWearFragment with a view.
        RecyclerView mine = list(garage, MyHeadWearFragment.class, R.id.recycler_view);
        waitUntil("my head-wear", () -> mine.getChildCount() == 1);
        AppTestSupport.tap(mine.getChildAt(0));

        waitUntil("wearing it", () -> RoomTestSupport.findText(mine.getChildAt(0), "使用中"));
        // Index 1 of ornamentsInUse is the head-wear slot, and it must hold the key of the one
        // ornament just bought.
        assertEquals((long) server.ornaments(uid).keySet().iterator().next(), server.ornamentsInUse(uid)[1]);
    }
}
