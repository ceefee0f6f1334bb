package com.evdeza.star.avroom;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.evdeza.star.avroom.activity.AVRoomActivity;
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
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.evdeza.star.avroom.RoomExtrasTestSupport.clickOpens;
import static com.evdeza.star.avroom.RoomExtrasTestSupport.latestDialog;
import static com.evdeza.star.avroom.RoomExtrasTestSupport.roomView;
import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From a room's top bar: the contribution ranking (job 37) and sharing the room (job 40).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomRankShareTest {

    @After
    public void leave() {
        RoomExtrasTestSupport.leaveAndLogOut();
    }

    @Test
    public void theRankingIconOpensTheRoomsRankingPage() {
        StubServer server = RoomTestSupport.server();
        long owner = RoomTestSupport.newOwnerWithRoom("");
        long guest = RoomTestSupport.newUser();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil("the splash to load the page addresses", () -> DemoCache.readPagesInfo() != null);
        AVRoomActivity room = RoomTestSupport.enter(owner);

        ContributeListActivity ranking = clickOpens(room, roomView(room).findViewById(R.id.iv_room_ranking), ContributeListActivity.class);

        WebView page = ranking.findViewById(R.id.web_view);
        assertEquals(server.baseUrl() + "/modules/rank/index.html?roomUid=" + owner + "&uid=" + guest,
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void sharingTheRoomHandsItsLinkToQqOrSaysWeChatIsMissing() {
        StubServer server = RoomTestSupport.server();
        long owner = RoomTestSupport.newOwnerWithRoom("");
        long guest = RoomTestSupport.newUser();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        AVRoomActivity room = RoomTestSupport.enter(owner);

        roomView(room).findViewById(R.id.iv_room_share).performClick();
        latestDialog().findViewById(R.id.tv_weixin).performClick();
        waitUntil("the WeChat answer", () -> "未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        roomView(room).findViewById(R.id.iv_room_share).performClick();
        latestDialog().findViewById(R.id.tv_qq).performClick();

        Intent[] sent = new Intent[1];
        waitUntil("the share to QQ", () -> (sent[0] = shadowOf(room).getNextStartedActivity()) != null
                && Intent.ACTION_SEND.equals(sent[0].getAction()));
        assertEquals("com.tencent.mobileqq", sent[0].getPackage());
        assertTrue(sent[0].getStringExtra(Intent.EXTRA_TEXT).contains(server.baseUrl()
                + "/modules/share/room.html?roomUid=" + owner + "&uid=" + guest));
        assertTrue(sent[0].getStringExtra(Intent.EXTRA_TEXT).contains(server.roomTitle(owner)));
    }
}
