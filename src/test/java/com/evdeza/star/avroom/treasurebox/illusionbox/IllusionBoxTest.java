/*
 * Tests the illusion box screen entered from a room's box banner. Setup makes a room owner, logs
 * in a separate user with 5000 gold and enters the owner's room. It then waits both for the box
 * config to report type 3 and for a wand count of "0". One test follows the shortfall dialog to
 * the web buy page. The other buys wands with a direct request to the stub server plus the bridge
 * call, then summons and shares the prize's picture.
 */
package com.evdeza.star.avroom.treasurebox.illusionbox;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evdeza.star.avroom.RoomTestSupport;
import com.evdeza.star.avroom.treasurebox.BoxTestSupport;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.webview.JSInterface;
import com.evdeza.star.ui.webview.WebViewActivity;
import com.evladex.star.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.StubServer;

import static com.evdeza.star.avroom.treasurebox.BoxTestSupport.text;
import static com.evdeza.star.testsupport.AppTestSupport.tap;
import static com.evdeza.star.testsupport.AppTestSupport.waitAsking;
import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The illusion box ("幻影魔盒", IllusionBoxActivity), opened from the room's box banner: wands are bought on the server's H5 page, then a summon draws and its picture is shared to QQ.
 */
@RunWith(RobolectricTestRunner.class)
public class IllusionBoxTest {
    private StubServer server;
    private IllusionBoxActivity box;
    private long uid;

    @Before
    public void logInAndOpen() {
        server = AppTestSupport.useServer();
        StarBoxConfigProvider.setConfig(null);
        server.setBoxSwitch(false, true);
        long owner = RoomTestSupport.newOwnerWithRoom("");
        uid = BoxTestSupport.logInWithGold(server, 5000);
        box = BoxTestSupport.fromRoomBanner(RoomTestSupport.enter(owner), IllusionBoxActivity.class);
        waitUntil("the illusion box config", () -> StarBoxConfigProvider.getBoxType() == 3);
        waitUntil("the wand count", () -> "0".equals(text(box, R.id.tv_key)));
    }

    @Test
    public void summoningWithoutWandsOpensTheBuyPage() {
        tap(box.findViewById(R.id.iv_call_star_one));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("魔法棒数量不足", shadowOf(dialog).getMessage().toString());
        // The dialog's positive button must lead to a WebViewActivity whose URL extra is the stub
        // server's buy page. Idling the main looper lets the click's work run before the started
        // intent is read.
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(box).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/modules/box/buykey.html", page.getStringExtra(WebViewActivity.EXTRA_WEB_VIEW_URL));
    }

    @Test
    public void wandsBoughtOnThePageAreUsedBySummoning() throws Exception {
        // what the buy page does: box/buykey for this box, then the app's bridge call
        HttpURLConnection buy = (HttpURLConnection) new URL(server.baseUrl() + "/box/buykey?containerId=3").openConnection();
        // setDoOutput makes the request a POST, and the body asks for two keys for this uid.
        // Reading the response code sends the request, and it must answer 200.
        buy.setDoOutput(true);
        buy.getOutputStream().write(("keyNum=2&type=0&uid=" + uid).getBytes("UTF-8"));
        assertEquals(200, buy.getResponseCode());
        // The bridge is built over a new WebView with the box screen as its activity, so its call
        // reaches this screen.
        JSInterface bridge = new JSInterface(new WebView(box), box);
        // an answer to the screen's own earlier key request may arrive after this one: call again until the wands show
        waitAsking("the wands", bridge::goToPoundBoxV2, () -> "2".equals(text(box, R.id.tv_key)));

        tap(box.findViewById(R.id.cb_close_effect));
        tap(box.findViewById(R.id.iv_call_star_one));
        View result = box.findViewById(R.id.summon_success_view);
        waitUntil("the summon result", () -> result.getVisibility() == View.VISIBLE);
        assertEquals(server.boxPrizes(uid).get(0), ((TextView) result.findViewById(R.id.tv_once_name)).getText().toString());
        // One summon spends one of the two wands, leaving "1" on the screen and one type 3 key on
        // the server. The shown name must be the server's first prize.
        assertEquals("1", text(box, R.id.tv_key));
        assertEquals(1, server.boxKeys(uid, 3));

        // the prize's picture is shared to QQ (job 59)
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // The share target's package is installed on the shadow package manager so the share path
        // can find it. The sent intent must be addressed to that package and carry a stream Uri to
        // a non-empty picture file.
        shadowOf(box.getPackageManager()).installPackage(qq);
        Dialog share = BoxTestSupport.shareDialog(box);
        tap(share.findViewById(R.id.iv_share_qq));
        Intent sent = shadowOf(box).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertTrue(new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }
}
