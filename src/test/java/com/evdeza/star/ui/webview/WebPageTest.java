/*
 * Each test signs up a user on the stub, waits for the cached login user, and opens screens
 * through Screens. next() pops the intent a screen started, asserts its target class and builds
 * that screen. tapLink fetches the HTML that the WebView last loaded, finds the link with the
 * given text, calls the named bridge method by reflection, and then runs the main looper. The
 * tests cover settings' version and help links, the bridge's getters and navigation calls, the
 * missing bridge on a foreign host, and the noble page leading to charging.
 */
package com.evdeza.star.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.evdeza.star.OriginMainActivity;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.login.Screens;
import com.evdeza.star.ui.pay.ChargeActivity;
import com.evdeza.star.ui.setting.SettingActivity;
import com.evdeza.star.ui.user.AboutActivity;
import com.evdeza.star.ui.user.UserIndexActivity;
import com.evdeza.xchat_core.DemoCache;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evladex.star.MainActivity;
import com.evladex.star.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 106, 108 and 109: the version and help pages from settings, the server's H5 pages in the app's WebView
 * and their links calling the app through the JS bridge (Robolectric's WebView runs no script, so the test does
 * what a link's onclick does: it calls the bridge the page was given).
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private final Screens screens = new Screens();
    private StubServer server;
    private long uid;

    @Before
    public void start() {
        server = AppTestSupport.useServer();
        uid = AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");
        waitUntil("the user info", () -> CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo() != null);
    }

    @After
    public void close() {
        CoreManager.getCore(IAuthCore.class).logout();
        screens.destroyAll();
    }

    /**
     * Pops the oldest unconsumed started intent; with none started, intent is null and the next
     * line throws.
     */
    private <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return screens.open(screen, intent);
    }

    private static WebView web(Activity page) {
        return page.findViewById(R.id.webview);
    }

    /** What the onclick of the page's link with this text does: its androidJsObj call, on the page's bridge. */
    private static void tapLink(WebView web, String text) throws Exception {
        // Robolectric's WebView keeps no DOM, so the page is fetched again over HTTP from the stub
        // at the URL last loaded.
        String url = shadowOf(web).getLastLoadedUrl();
        String html;
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes next() return the whole stream as one token.
            html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        // Group 1 is the bridge method, group 2 an optional single-quoted argument, and the link
        // text must follow the closing quote and ">" directly: androidJsObj.m('a') gives m and a,
        // and androidJsObj.m() leaves group 2 null.
        Matcher m = Pattern.compile("onclick=\"androidJsObj\\.(\\w+)\\((?:'([^']*)')?\\)\">" + text + "<").matcher(html);
        assertTrue("no link " + text + " in " + html, m.find());
        Object bridge = shadowOf(web).getJavascriptInterface("androidJsObj");
        // Without an argument, a public no-argument method is looked up; otherwise one taking a
        // single String.
        if (m.group(2) == null) {
            bridge.getClass().getMethod(m.group(1)).invoke(bridge);
        } else {
            Method call = bridge.getClass().getMethod(m.group(1), String.class);
            call.invoke(bridge, m.group(2));
        }
        // Runs what the bridge call posted, such as an activity start, before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsShowTheVersionAndOpenTheServersHelpPages() {
        screens.open(MainActivity.class, null);
        // Settings is opened only once the cached page info exists, as the help URLs asserted
        // below point at the stub.
        waitUntil("the pages from client/init", () -> DemoCache.readPagesInfo() != null);
        String version = BasicConfig.getLocalVersionName(BasicConfig.INSTANCE.getAppContext());
        SettingActivity settings = screens.open(SettingActivity.class, null);
        assertEquals("当前版本 " + version, ((TextView) settings.findViewById(R.id.versions)).getText().toString());

        AppTestSupport.tap(settings.findViewById(R.id.tv_about));
        AboutActivity about = next(settings, AboutActivity.class);
        assertEquals("当前版本 " + version, ((TextView) about.findViewById(R.id.versions)).getText().toString());

        AppTestSupport.tap(settings.findViewById(R.id.service_center));
        CommonWebViewActivity contact = next(settings, CommonWebViewActivity.class);
        // This help page opens in a WebView inside the app, so its loaded URL is checked.
        assertEquals(server.baseUrl() + "/modules/star/contact.html", shadowOf(web(contact)).getLastLoadedUrl());
        AppTestSupport.tap(settings.findViewById(R.id.level_explain));
        // This intent is only read for its URL extra; the screen it starts is not built.
        Intent levels = shadowOf(settings).getNextStartedActivity();
        assertEquals(server.baseUrl() + "/modules/level/index.html", levels.getStringExtra(WebViewActivity.EXTRA_WEB_VIEW_URL));
    }

    @Test
    public void theServersPageCallsTheAppThroughTheBridge() throws Exception {
        // the red-packet invitation page, as the share-bonus screen opens it
        SettingActivity from = screens.open(SettingActivity.class, null);
        // Any open activity can serve as the starting context; settings is used.
        CommonWebViewActivity.start(from, server.baseUrl() + "/modules/bonus/invitation.html?uid=" + uid);
        CommonWebViewActivity page = next(from, CommonWebViewActivity.class);
        // Cast to JSInterface so its getters can be called directly.
        JSInterface bridge = (JSInterface) shadowOf(web(page)).getJavascriptInterface("androidJsObj");
        assertEquals(String.valueOf(uid), bridge.getUid());
        assertEquals(CoreManager.getCore(IAuthCore.class).getTicket(), bridge.getTicket());
        assertEquals("1", bridge.getPosition());

        tapLink(web(page), "查看主页");
        // The link opens the logged-in user's own page, so the extra equals uid.
        assertEquals(uid, next(page, UserIndexActivity.class).getIntent().getLongExtra("userId", 0));
        // A relative path is joined to the server's base URL: "modules/rank/index.html" becomes
        // baseUrl + "/modules/rank/index.html".
        bridge.openNewPage("modules/rank/index.html");
        assertEquals(server.baseUrl() + "/modules/rank/index.html",
                shadowOf(page).getNextStartedActivity().getStringExtra(WebViewActivity.EXTRA_WEB_VIEW_URL));
        // the page's own title-bar button, its config sent as JSON
        bridge.initNav("{\"type\":1,\"data\":{\"title\":\"规则\",\"link\":\"" + server.baseUrl() + "/modules/rank/index.html\"}}");
        TextView button = page.findViewById(R.id.tv_title_right);
        // The title-bar button from initNav appears asynchronously, so its visibility and text are
        // awaited.
        waitUntil("the title-bar button", () -> button.isShown() && "规则".equals(button.getText().toString()));
        tapLink(web(page), "分享");
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.evdeza.star.ui.widget.ShareDialog);
        tapLink(web(page), "返回");
        // The back link finishes the page.
        assertTrue(page.isFinishing());

        // a page of another host gets no bridge
        CommonWebViewActivity.start(page, "https://example.com/a.html");
        CommonWebViewActivity other = next(page, CommonWebViewActivity.class);
        // Loading a URL outside the stub's host installs no bridge.
        assertNull(shadowOf(web(other)).getJavascriptInterface("androidJsObj"));
    }

    @Test
    public void theNobleCardOpensTheNoblePageWhichLeadsToCharging() throws Exception {
        OriginMainActivity main = screens.open(OriginMainActivity.class, null);
        AppTestSupport.tap(main.findViewById(R.id.main_me_tab));
        // Runs the tab switch so that the noble card is in place before it is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.tap(main.findViewById(R.id.fl_me_noble));
        CommonWebViewActivity noble = next(main, CommonWebViewActivity.class);
        assertEquals(server.baseUrl() + "/modules/noble/intro.html", shadowOf(web(noble)).getLastLoadedUrl());
        tapLink(web(noble), "去充值");
        // next() asserts that the link started ChargeActivity.
        next(noble, ChargeActivity.class);
    }
}
