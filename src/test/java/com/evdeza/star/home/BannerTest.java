/*
 * Checks that each kind of home banner the server sends opens its own screen when tapped through
 * IntentModule.bannerClick. The room index is fetched through ApiModule into a JsPromise, and its
 * JSON is parsed with Gson into a RoomIndex. The banners are keyed by skip type. Types 3, 5 and 2
 * are then clicked on the main screen in turn, and after each click the next started intent is
 * checked for the extra that screen needs.
 */
package com.evdeza.star.home;

import android.content.Intent;

import com.evdeza.star.MainRnActivity;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.market.activity.ShoppingMallActivity;
import com.evdeza.star.reactnative.ApiModule;
import com.evdeza.star.reactnative.IntentModule;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.webview.CommonWebViewActivity;
import com.evdeza.xchat_core.home.bean.BannerInfo;
import com.evdeza.xchat_core.home.bean.RoomIndex;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

/** Job 16: the home banners the server sends, tapped through IntentModule.bannerClick, open a page, the mall, a room. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @After
    public void closeScreens() {
        HomeTestSupport.closeScreens();
    }

    @Test
    public void eachBannerTypeOpensItsScreen() {
        AppTestSupport.useServer();
        // The returned uid is checked later against the mall intent's currentUserId, so this user
        // must be the one still logged in.
        long uid = HomeTestSupport.userWithOpenRoom("横幅房间");
        HomeTestSupport.JsPromise index = new HomeTestSupport.JsPromise();
        // The index request needs no screen, so its context is made with a null activity.
        new ApiModule(HomeTestSupport.reactContext(null)).requestRoomIndex(index);
        waitUntil("the room index", index::settled);
        // If two banners share a skip type, the later one replaces the earlier one in the map, so
        // each check uses the last banner of its type.
        Map<Integer, BannerInfo> byType = new HashMap<>();
        for (BannerInfo b : new Gson().fromJson((String) index.resolved, RoomIndex.class).banners) {
            byType.put(b.getSkipType(), b);
        }

        MainRnActivity main = HomeTestSupport.mainScreen();
        // The module gets the main screen's context, so the screens it starts are recorded on
        // main, where nextStarted looks for them.
        IntentModule js = new IntentModule(HomeTestSupport.reactContext(main));
        js.bannerClick(3, byType.get(3).getSkipUri(), new HomeTestSupport.JsPromise());
        assertEquals(byType.get(3).getSkipUri(), HomeTestSupport.nextStarted(main, CommonWebViewActivity.class).getStringExtra("url"));

        js.bannerClick(5, byType.get(5).getSkipUri(), new HomeTestSupport.JsPromise());
        // getLongExtra falls back to 0, so a missing extra fails the check unless the uid itself
        // is 0.
        assertEquals(uid, HomeTestSupport.nextStarted(main, ShoppingMallActivity.class).getLongExtra("currentUserId", 0));

        js.bannerClick(2, byType.get(2).getSkipUri(), new HomeTestSupport.JsPromise());
        Intent room = HomeTestSupport.nextStarted(main, AVRoomActivity.class);
        // A room banner's skip uri is the room uid as text; a skip uri of "1234" must arrive as
        // ROOM_UID 1234.
        assertEquals(Long.parseLong(byType.get(2).getSkipUri()), room.getLongExtra("ROOM_UID", 0));
    }
}
