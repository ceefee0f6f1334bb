/*
 * Tests a head-wear opened from my profile's decoration tab: ShowOnceGoodsActivity first renews it
 * and then wears it. openFromProfile builds the profile, switches to the tab, taps the single
 * head-wear and builds the goods page from the recorded intent. The test buys through
 * ShoppingModel first, then reopens the page for each step and checks gold, expiry and the in-use
 * slot on the server.
 */
package com.evdeza.star.market.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.user.UserIndexActivity;
import com.evdeza.xchat_core.market.model.ShoppingModel;
import com.evladex.star.R;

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
 * Job 69: a head-wear on my profile's decoration tab opens on its own page, where I renew it and then wear it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowOnceGoodsTest {
    /**
     * Server id and ornament key of the head-wear used here.
     */
    private static final long CAT_HEADWEAR = 1;

    /** My profile's head-wear grid, tapped; returns the goods page it opens. */
    private static ShowOnceGoodsActivity openFromProfile(long uid) {
        ShopTestSupport.initFresco();
        UserIndexActivity profile = Robolectric.buildActivity(UserIndexActivity.class,
                new Intent().putExtra(UserIndexActivity.EXTRA_USER_ID, uid)).setup().visible().get();
        ((ViewPager) profile.findViewById(R.id.viewpager)).setCurrentItem(3);
        RecyclerView grid = profile.findViewById(R.id.recycler_head_wears);
        // Exactly one head-wear is expected, the one bought beforehand.
        waitUntil("my head-wear", () -> grid.getChildCount() == 1);
        AppTestSupport.scrollTo(grid.getChildAt(0));
        AppTestSupport.tap(grid.getChildAt(0));
        return Robolectric.buildActivity(ShowOnceGoodsActivity.class, shadowOf(profile).getNextStartedActivity())
                .setup().visible().get();
    }

    @Test
    public void renewingTakesGoldAndWearingShowsOnTheServer() {
        StubServer server = AppTestSupport.useServer();
        long uid = AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");
        // 1000 gold, then a head-wear is bought for myself (1000 → 800); its expiry is kept so the
        // renewal can be detected.
        ShopTestSupport.giveGold(server, uid, 1000);
        new ShoppingModel().payForDecoration(uid, uid, CAT_HEADWEAR, 0, 0).subscribe();
        waitUntil("the purchase", () -> server.ornaments(uid).containsKey(CAT_HEADWEAR));
        long expiry = server.ornaments(uid).get(CAT_HEADWEAR);

        ShowOnceGoodsActivity goods = openFromProfile(uid);
        // The continue (renew) button shows because the item is already owned.
        assertEquals(View.VISIBLE, goods.findViewById(R.id.btn_continue).getVisibility());
        AppTestSupport.tap(goods.findViewById(R.id.btn_continue));
        ShopTestSupport.pressOk();
        waitUntil("the renewal", () -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.ornaments(uid).get(CAT_HEADWEAR) > expiry);
        // The renewal costs another 200: 800 → 600, and the expiry moves later.
        assertEquals(600, server.gold(uid), 0.001);

        // The page is opened again from the profile for the wear step.
        goods = openFromProfile(uid);
        AppTestSupport.tap(goods.findViewById(R.id.btn_used));
        waitUntil("wearing it", () -> "装扮成功".equals(ShadowToast.getTextOfLatestToast()));
        // Index 1 is the head-wear slot, which now holds id 1.
        assertEquals(CAT_HEADWEAR, server.ornamentsInUse(uid)[1]);
    }
}
