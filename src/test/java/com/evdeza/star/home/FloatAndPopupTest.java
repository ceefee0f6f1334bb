/*
 * Checks that after a new user's log-in the main screen shows the server's strong-push pop-up and
 * floating banner, and that each opens its own page. The test waits until both views are visible
 * and confirms that the server recorded the pop-up as shown for that user. The pop-up's banner
 * must start WebViewActivity with the activity page and hide the pop-up. The float's roll view
 * must start CommonWebViewActivity with the float page. The two web screens read their address
 * from different extra keys.
 */
package com.evdeza.star.home;

import android.view.View;

import com.evdeza.star.MainRnActivity;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.webview.CommonWebViewActivity;
import com.evdeza.star.ui.webview.WebViewActivity;
import com.evladex.star.R;
import com.jude.rollviewpager.RollPagerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 19: after log-in the main screen shows the server's floating banner and strong-push pop-up; taps open their pages. */
@RunWith(RobolectricTestRunner.class)
public class FloatAndPopupTest {

    @After
    public void closeScreens() {
        // Runs after every test, including failed ones.
        HomeTestSupport.closeScreens();
    }

    @Test
    public void floatBannerAndPopupOpenTheirPages() {
        StubServer server = AppTestSupport.useServer();
        long uid = HomeTestSupport.newUser();
        MainRnActivity main = HomeTestSupport.mainScreen();
        // Both views are looked up once, and the test then waits for them to become visible.
        View popup = main.findViewById(R.id.layout_popup_window);
        View floatView = main.findViewById(R.id.layout_float_view_page);
        waitUntil("the pop-up and the float banner", () -> popup.getVisibility() == View.VISIBLE && floatView.getVisibility() == View.VISIBLE);
        // The server keeps a per-user record that the strong push was shown.
        assertTrue(server.strongPushShown(uid));

        AppTestSupport.tap(main.findViewById(R.id.banner));
        assertEquals(server.baseUrl() + "/modules/activity/index.html",
                HomeTestSupport.nextStarted(main, WebViewActivity.class).getStringExtra(WebViewActivity.EXTRA_WEB_VIEW_URL));
        // The pop-up is hidden once its banner has been tapped.
        assertEquals(View.GONE, popup.getVisibility());

        RollPagerView roll = floatView.findViewById(R.id.roll_view);
        // The tap goes to the roll view itself, not to one of its pages.
        AppTestSupport.tap(roll);
        // CommonWebViewActivity reads its address from the plain "url" extra, not from
        // EXTRA_WEB_VIEW_URL.
        assertEquals(server.baseUrl() + "/modules/activity/float.html",
                HomeTestSupport.nextStarted(main, CommonWebViewActivity.class).getStringExtra("url"));
    }
}
