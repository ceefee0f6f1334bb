/*
 * Robolectric tests that drive a room's top-bar icons against the stub server: the ranking icon
 * opens a web page whose address carries the room's uid and the viewer's uid, and the share icon
 * hands a room link to an installed messenger, or toasts when the chosen one is absent. In each
 * test the owner makes a room first, and then a second user is signed up and logged in, so the
 * guest is the current user when the room is entered. The PK case switches PK on as the owner
 * before the guest arrives, and shares a picture file instead of a link.
 */
package com.evdeza.star.avroom;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.evdeza.star.MainRnActivity;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.avroom.activity.PKRoomActivity;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.star.avroom.activity.ContributeListActivity;
import com.evdeza.xchat_core.DemoCache;
import com.evladex.star.MainActivity;
import com.evladex.star.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.evdeza.star.avroom.RoomExtrasTestSupport.clickOpens;
import static com.evdeza.star.avroom.RoomExtrasTestSupport.latestDialog;
import static com.evdeza.star.avroom.RoomExtrasTestSupport.roomView;
import static com.evdeza.star.testsupport.AppTestSupport.tap;
import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From a room's top bar: the contribution ranking (job 37) and sharing the room (job 40).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomRankShareTest {

    /**
     * Runs after every test, including one whose assertion failed, so the next test's fresh users
     * never meet a room or login left open.
     */
    @After
    public void leave() {
        RoomExtrasTestSupport.leaveAndLogOut();
    }

    @Test
    public void theRankingIconOpensTheRoomsRankingPage() {
        StubServer server = RoomTestSupport.server();
        // The empty password skips the password step, so the guest below can walk straight in.
        long owner = RoomTestSupport.newOwnerWithRoom("");
        // The uid returned here is the logged-in viewer, so it is the uid the page address and
        // share link are expected to carry.
        long guest = RoomTestSupport.newUser();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The ranking address is built on the page addresses the splash stores, so the test waits
        // for them before entering the room.
        waitUntil("the splash to load the page addresses", () -> DemoCache.readPagesInfo() != null);
        AVRoomActivity room = RoomTestSupport.enter(owner);

        ContributeListActivity ranking = clickOpens(room, roomView(room).findViewById(R.id.iv_room_ranking), ContributeListActivity.class);

        WebView page = ranking.findViewById(R.id.web_view);
        // For owner 5 and guest 6 the expected address is baseUrl +
        // "/modules/rank/index.html?roomUid=5&uid=6".
        assertEquals(server.baseUrl() + "/modules/rank/index.html?roomUid=" + owner + "&uid=" + guest,
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void sharingTheRoomHandsItsLinkToQqOrSaysWeChatIsMissing() {
        StubServer server = RoomTestSupport.server();
        long owner = RoomTestSupport.newOwnerWithRoom("");
        long guest = RoomTestSupport.newUser();
        // Only the QQ package is registered with the shadow package manager, so the WeChat choice
        // finds no client and toasts instead of sending.
        installQq();
        AVRoomActivity room = RoomTestSupport.enter(owner);

        tap(roomView(room).findViewById(R.id.iv_room_share));
        tap(latestDialog().findViewById(R.id.tv_weixin));
        waitUntil("the WeChat answer", () -> "未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        // The share dialog is opened afresh for the second choice, and latestDialog then returns
        // that new dialog.
        tap(roomView(room).findViewById(R.id.iv_room_share));
        tap(latestDialog().findViewById(R.id.tv_qq));

        // The one-slot array lets the lambda keep the intent it took. Each poll removes one
        // started intent, so intents that are not ACTION_SEND are dropped until the share arrives.
        Intent[] sent = new Intent[1];
        waitUntil("the share to QQ", () -> (sent[0] = shadowOf(room).getNextStartedActivity()) != null
                && Intent.ACTION_SEND.equals(sent[0].getAction()));
        assertEquals("com.tencent.mobileqq", sent[0].getPackage());
        assertTrue(sent[0].getStringExtra(Intent.EXTRA_TEXT).contains(server.baseUrl()
                + "/modules/share/room.html?roomUid=" + owner + "&uid=" + guest));
        // The shared text must carry the room's title from the server as well as the link.
        assertTrue(sent[0].getStringExtra(Intent.EXTRA_TEXT).contains(server.roomTitle(owner)));
    }

    @Test
    public void aPkRoomSharesTheTeamScoreCardToQq() {
        StubServer server = RoomTestSupport.server();
        long owner = RoomTestSupport.newOwnerWithRoom("");
        // The owner is still logged in here, so granting PK and then switching it on through the
        // app's own call acts for the owner. onFail sets nothing, so a failed switch leaves the
        // flag false.
        server.grantPk(owner, true);
        boolean[] pk = new boolean[1];
        ApiManage.roomOwnerInfinitePkSwitchPk(String.valueOf(owner), new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                pk[0] = true;
            }

            @Override
            public void onFail(int code, String error) {
            }
        });
        waitUntil("the PK to start", () -> pk[0]);
        // The uid is not needed. The guest only has to be the logged-in user who enters.
        RoomTestSupport.newUser();
        installQq();
        // The main screen is stored in RoomTestSupport.main so shared helpers that read it see
        // this screen.
        RoomTestSupport.main = Robolectric.buildActivity(MainRnActivity.class).setup().get();
        AVRoomActivity.start(RoomTestSupport.main, owner);
        Intent[] next = new Intent[1];
        // For a PK room the start call is expected to launch PKRoomActivity. Intents for other
        // screens are consumed and skipped.
        waitUntil("the PK room screen", () -> (next[0] = shadowOf(RoomTestSupport.main).getNextStartedActivity()) != null
                && next[0].getComponent() != null && PKRoomActivity.class.getName().equals(next[0].getComponent().getClassName()));
        PKRoomActivity room = Robolectric.buildActivity(PKRoomActivity.class, next[0]).setup().get();
        waitUntil("the PK room", () -> AvRoomDataManager.get().mCurrentRoomInfo != null && room.findViewById(R.id.iv_room_share) != null);

        tap(room.findViewById(R.id.iv_room_share));
        // Runs pending main-looper work so the share dialog is shown and filled before its title
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals(server.roomTitle(owner), ((TextView) latestDialog().findViewById(R.id.tv_title)).getText().toString());
        tap(latestDialog().findViewById(R.id.iv_share_qq));

        Intent sent = shadowOf(room).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        // The stream extra is a file Uri. A non-zero length shows the score-card picture was
        // actually written before sharing.
        assertTrue(new java.io.File(((android.net.Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    private static void installQq() {
        // Only the package name is set, which is enough for the app to find the package installed.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
    }
}
