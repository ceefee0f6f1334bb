/*
 * Mounts the Discover tab's native hall fragment the way the React Native shell would. A
 * FragmentViewManager host view is added to the main screen's content view and sent the
 * "createHallFragment" command. The test waits for the banner grid's first cell, taps its ranking
 * image and expects a web page at the server's rank URL. A double tap on the cover should then
 * start the hall screen.
 */
package com.evdeza.star.home;

import android.view.View;
import android.view.ViewGroup;

import com.evdeza.star.MainRnActivity;
import com.evdeza.star.home.activity.HomeHallActivity;
import com.evdeza.star.reactnative.widget.FragmentViewManager;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.webview.CommonWebViewActivity;
import com.evladex.star.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

/** Job 23: the RN Discover tab's native hall fragment shows the server's banner grid; a banner tap opens its page, a double tap on the cover the hall. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @After
    public void closeScreens() {
        HomeTestSupport.closeScreens();
    }

    @Test
    public void discoverShowsTheBannerGridAndOpensTheHall() {
        // The returned server supplies baseUrl for the expected page address.
        StubServer server = AppTestSupport.useServer();
        HomeTestSupport.newUser();
        MainRnActivity main = HomeTestSupport.mainScreen();

        // JS mounts <BaseReactNativeFragment/> and sends it "createHallFragment"
        FragmentViewManager manager = new FragmentViewManager();
        // The host is added under android.R.id.content so that main.findViewById can reach the
        // fragment's views once they are inflated.
        View host = manager.createView(HomeTestSupport.themedContext(main), null);
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(host);
        // The command id is looked up by name from the manager's own map, and the command carries
        // no arguments.
        manager.receiveCommand(host, manager.getCommandsMap().get("createHallFragment"), null);

        // A one-element array lets the lambda hand back the cell it finds, because a lambda can
        // only capture effectively final locals.
        View[] banner = new View[1];
        waitUntil("the banner grid", () -> {
            View grid = main.findViewById(R.id.rv_banners);
            // Stays false while the grid is missing or empty, and stores the first cell once it
            // exists.
            return grid != null && (banner[0] = ((ViewGroup) grid).getChildAt(0)) != null;
        });
        AppTestSupport.tap(banner[0].findViewById(R.id.ranking_image));
        assertEquals(server.baseUrl() + "/modules/rank/index.html?type=1",
                HomeTestSupport.nextStarted(main, CommonWebViewActivity.class).getStringExtra("url"));

        // The cover is looked up once and tapped twice in a row to make the double tap. A single
        // tap is not checked here.
        View cover = main.findViewById(R.id.tv_cover);
        AppTestSupport.tap(cover);
        AppTestSupport.tap(cover);
        HomeTestSupport.nextStarted(main, HomeHallActivity.class);
    }
}
