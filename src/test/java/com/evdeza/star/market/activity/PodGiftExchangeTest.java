/*
 * Tests exchanging pods for a gift. The test opens the main screen's "me" tab, taps the car shop
 * entry until it starts ShoppingMallActivity, and builds the mall from that intent. It then
 * switches to the pod gift page, checks the count popup and exchanges. The exchange price is
 * worked out from the pods the server deducts, and the displayed count and the backpack are
 * checked against it.
 */
package com.evdeza.star.market.activity;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdeza.star.OriginMainActivity;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.login.Screens;
import com.evladex.star.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 66: the "me" tab's car shop opens the mall with the pop config; its pod gift tab exchanges pods for a gift.
 */
@RunWith(RobolectricTestRunner.class)
public class PodGiftExchangeTest {
    /**
     * Screens keeps the activities it opens, so close can destroy them after the test.
     */
    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.destroyAll();
    }

    @Test
    public void podsBuyTheFirstPodGiftIntoTheBackPack() {
        StubServer server = AppTestSupport.useServer();
        long uid = AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");
        // 1000 pods, which the page must show before the exchange.
        server.addPods(uid, 1000);
        ShopTestSupport.initFresco();
        OriginMainActivity main = screens.open(OriginMainActivity.class, null);
        AppTestSupport.tap(main.findViewById(R.id.main_me_tab));
        // Runs pending main-looper work, so the tab switch has taken effect before the shop entry
        // is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        android.content.Intent[] next = new android.content.Intent[1];
        // the shop item answers once my user info has loaded
        waitUntil("the mall", () -> {
            AppTestSupport.tap(main.findViewById(R.id.me_item_car_shop));
            // Drains every intent started since the last tap and keeps only one for
            // ShoppingMallActivity; taps made before the user info loads start nothing, so the
            // loop taps again.
            for (android.content.Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && ShoppingMallActivity.class.getName().equals(i.getComponent().getClassName())) {
                    next[0] = i;
                }
            }
            return next[0] != null;
        });
        ShoppingMallActivity mall = Robolectric.buildActivity(ShoppingMallActivity.class, next[0]).setup().visible().get();

        ViewPager pager = mall.findViewById(R.id.view_pager);
        // Three pages are expected; index 2 is the pod gift page.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // Both conditions are awaited: the pod count from the server and an enabled exchange
        // button, which the page shows once its gift list is in.
        waitUntil("the pod gifts and my pods", () -> "1000".equals(((TextView) mall.findViewById(R.id.pod_number)).getText().toString())
                && mall.findViewById(R.id.exchange).isEnabled());
        // the count popup over the dark mall, closed again
        AppTestSupport.tap(mall.findViewById(R.id.choose_number));
        PopupWindow counts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppTestSupport.assertWordsOnOwnBackground(counts.getContentView().getRootView());
        // The popup is dismissed so the exchange tap reaches the mall underneath.
        counts.dismiss();
        AppTestSupport.tap(mall.findViewById(R.id.exchange));
        ShopTestSupport.pressOk();

        waitUntil("the exchange", () -> server.pods(uid) < 1000);
        // The price is read from the server rather than fixed: if pods fall to 800, the price is
        // 200 and the page must show 800.
        int price = 1000 - server.pods(uid);
        waitUntil("the pods shown", () -> String.valueOf(1000 - price).equals(((TextView) mall.findViewById(R.id.pod_number)).getText().toString()));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // The backpack is expected to hold the gift with a count of 1.
        assertEquals(1, (int) server.backpack(uid).values().iterator().next());
    }
}
