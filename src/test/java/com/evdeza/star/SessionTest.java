/*
 * Runs session scenarios on the RN main screen against the stub server. Each test begins from a
 * logged-out core, signs up a fresh phone, keeps the auth core, opens screens through Screens and
 * waits for the activity it expects the app to start. A restart is simulated by clearing the
 * registered cores, so a new auth core reads the saved account. A kick-out is driven through
 * OnlineStatus.report. Share links and notifications arrive as the launch intent of
 * MainRnActivity.
 */
package com.evdeza.star;

import android.content.Intent;
import android.net.Uri;

import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.im.avtivity.NimP2PMessageActivity;
import com.evdeza.star.ui.login.LoginActivity;
import com.evdeza.star.ui.login.Screens;
import com.evdeza.star.ui.setting.SettingActivity;
import com.evdeza.xchat_core.CoreRegisterCenter;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.room.IRoomCore;
import com.evdeza.xchat_core.room.IRoomCoreClient;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evladex.star.R;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.OnlineStatus;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.evdeza.star.StartScreensTest.started;
import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The session on the main screen: staying logged in across a restart, logging out and being kicked out, and
 * opening the app from a share link or a message notification.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private final Screens screens = new Screens();
    private StubServer server;
    /**
     * This is the core from after the sign-up. The restart test reads a new instance after
     * clearing the cores and does not use this one.
     */
    private IAuthCore auth;

    @Before
    public void loggedIn() {
        server = AppTestSupport.useServer();
        CoreManager.getCore(IAuthCore.class).logout();
        AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");
        auth = CoreManager.getCore(IAuthCore.class);
    }

    @After
    public void close() {
        screens.destroyAll();
        CoreManager.getCore(IAuthCore.class).logout();
    }

    private Intent waitForStart(android.app.Activity from, Class<?> screen) {
        // The one-element array lets the lambda keep the match. This matters because started
        // consumes intents as it scans, so the intent it finds cannot be looked up a second time.
        Intent[] found = new Intent[1];
        waitUntil(screen.getSimpleName(), () -> (found[0] = started(from, screen)) != null);
        return found[0];
    }

    @Test
    public void aSavedAccountGetsAFreshTicketAtTheNextStart() {
        // The uid and ticket from before the simulated restart, kept for comparison afterwards.
        long uid = auth.getCurrentUid();
        String oldTicket = auth.getTicket();
        CoreRegisterCenter.clearCoreInfo();  // a new process: the cores read the saved account again
        IAuthCore restarted = CoreManager.getCore(IAuthCore.class);
        MainRnActivity main = screens.open(MainRnActivity.class, null);
        // The new core must hold a non-empty ticket that differs from the old one.
        waitUntil("the ticket refresh", () -> !restarted.getTicket().isEmpty() && !oldTicket.equals(restarted.getTicket()));
        assertEquals(uid, restarted.getCurrentUid());
        // The uid must be unchanged, the server must map the new ticket to that uid, and no log-in
        // screen may have been started.
        assertEquals(uid, server.uidOfTicket(restarted.getTicket()));
        assertEquals(null, started(main, LoginActivity.class));
    }

    @Test
    public void loggingOutInTheSettingsReturnsToTheLogInScreen() {
        MainRnActivity main = screens.open(MainRnActivity.class, null);
        SettingActivity settings = screens.open(SettingActivity.class, null);
        AppTestSupport.scrollTo(settings.findViewById(R.id.btn_login_out));
        AppTestSupport.tap(settings.findViewById(R.id.btn_login_out));
        // After logging out in the settings, the main screen opened earlier must start the log-in
        // screen, and the auth core must be logged out.
        waitForStart(main, LoginActivity.class);
        assertFalse(auth.isLogin());
    }

    @Test
    public void beingKickedOutByAnotherDeviceLogsOut() {
        String ticket = auth.getTicket();
        MainRnActivity main = screens.open(MainRnActivity.class, null);
        // The kick-out is reported only after the main screen's own log-in has replaced the ticket
        // and set the IM account, so it hits a live session.
        waitUntil("the main screen's log-in", () -> !ticket.equals(auth.getTicket()) && com.netease.nimlib.NimCore.account != null);
        OnlineStatus.report(StatusCode.KICKOUT);
        waitForStart(main, LoginActivity.class);
        // The toast must match the app's kick-out message exactly.
        assertEquals("您已被踢下线，若非正常行为，请及时修改密码", ShadowToast.getTextOfLatestToast());
        assertFalse(auth.isLogin());
    }

    /**
     * Client that captures the RoomInfo from the room core's onOpenRoom event, so the test can
     * wait until the owner's room exists.
     */
    public static class RoomOpened {
        RoomInfo room;

        @CoreEvent(coreClientClass = IRoomCoreClient.class)
        public void onOpenRoom(RoomInfo roomInfo) {
            room = roomInfo;
        }
    }

    @Test
    public void aShareLinkOpensTheSharedRoom() {
        auth.logout();
        // The owner signs up and opens a room, then logs out. A second user then logs in, so the
        // link is followed by someone other than the owner.
        long owner = AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");
        RoomOpened opened = new RoomOpened();
        CoreManager.addClient(opened);
        CoreManager.getCore(IRoomCore.class).openRoom(owner, 3, "分享的房间", null, null, null);
        waitUntil("the owner's room", () -> opened.room != null);
        CoreManager.removeClient(opened);
        auth.logout();
        AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");

        // The owner's uid fills both uid and shareUid. The main screen must start AVRoomActivity
        // with ROOM_UID equal to that uid.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/room?uid=" + owner + "&shareUid=" + owner + "&type=1"));
        MainRnActivity main = screens.open(MainRnActivity.class, link);
        Intent room = waitForStart(main, AVRoomActivity.class);
        assertEquals(owner, room.getLongExtra("ROOM_UID", 0));
    }

    @Test
    public void aMessageNotificationOpensTheChat() {
        Intent notification = new Intent();
        // A P2P text message from account 100001 is put under this key. The chat that starts must
        // carry that same account in its extra.
        notification.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT",
                (java.io.Serializable) MessageBuilder.createTextMessage("100001", SessionTypeEnum.P2P, "在吗"));
        MainRnActivity main = screens.open(MainRnActivity.class, notification);
        Intent chat = waitForStart(main, NimP2PMessageActivity.class);
        assertEquals("100001", chat.getStringExtra("account"));
    }
}
