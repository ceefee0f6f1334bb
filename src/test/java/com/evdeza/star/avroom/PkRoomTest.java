/*
 * Robolectric tests for PK rooms on the stub server: a user watches a running PK in
 * PKRoomActivity, and owners switch PK on, book and stop a PK, or start the next round of an
 * infinite PK. ownerWithPkRunning sets up a running PK through ApiManage calls rather than
 * screens. enterPk builds a fresh main screen and starts the room from it. pkSettings walks the
 * more-menu into room settings and on to whichever PK screen that room starts. The array from
 * server.pk is read here as the switch state at index 0, the booking state at 1 and the end time
 * in milliseconds at 4.
 */
package com.evdeza.star.avroom;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evdeza.star.MainRnActivity;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.avroom.activity.ContributeListActivity;
import com.evdeza.star.avroom.activity.PKRoomActivity;
import com.evdeza.star.avroom.activity.PkRoomFunctionActivity;
import com.evdeza.star.avroom.activity.PkRoomFunctionByInfiniteActivity;
import com.evdeza.star.avroom.activity.RoomSettingActivity;
import com.evdeza.star.avroom.activity.UserOnlineActivity;
import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.star.ui.webview.WebViewActivity;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evladex.star.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.tap;
import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * PK rooms: watching one (job 26) and the owner's PK screens (jobs 50, 51).
 */
@RunWith(RobolectricTestRunner.class)
public class PkRoomTest {

    /** The owner (logged in) of a room granted PK switches PK on and books one from now on, 30 minutes. */
    static long ownerWithPkRunning(StubServer server) {
        long owner = RoomTestSupport.newOwnerWithRoom("");
        // grantPk with false gives the room the kind of PK whose settings screen is
        // PkRoomFunctionActivity; with true it is PkRoomFunctionByInfiniteActivity, as the tests
        // below show.
        server.grantPk(owner, false);
        int[] done = new int[1];
        // One callback serves both API calls: a success counts up, and any failure fails the test
        // at once with the server's message.
        ResultCallback<String> cb = new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                done[0]++;
            }

            @Override
            public void onFail(int code, String error) {
                throw new AssertionError(error);
            }
        };
        ApiManage.roomOwnerSetPkSwitch(cb);
        // The switch must succeed before booking, and done reaching 1 is the switch call's
        // success.
        waitUntil("the PK switch", () -> done[0] == 1);
        // Books a 30-minute PK starting now, in milliseconds; the wait ends when the server's
        // booking state reaches 2.
        ApiManage.roomOwnerPkSubscribe("30", String.valueOf(System.currentTimeMillis()), cb);
        waitUntil("the PK", () -> server.pk(owner)[1] == 2);
        return owner;
    }

    /** Enters a room from the main screen as the logged-in user; it opens as a PK room. */
    static PKRoomActivity enterPk(long owner) {
        // A new main screen replaces the one RoomTestSupport holds and is the context the room
        // starts from.
        RoomTestSupport.main = Robolectric.buildActivity(MainRnActivity.class).setup().get();
        AVRoomActivity.start(RoomTestSupport.main, owner);
        return RoomTestSupport.nextScreen(PKRoomActivity.class);
    }

    /** In their room the owner opens 更多 → 房间设置 → PK设置; returns the PK screen that starts. */
    private static <T extends Activity> T pkSettings(Activity room, Class<T> screen) {
        tap(room.findViewById(R.id.iv_room_more));
        RoomTestSupport.clickInLatestDialog("房间设置");
        // Room settings is built from the intent the room screen started, so it runs with that
        // intent's extras.
        RoomSettingActivity settings = Robolectric.buildActivity(RoomSettingActivity.class,
                shadowOf(room).getNextStartedActivity()).setup().get();
        tap(settings.findViewById(R.id.rl_pk_function));
        android.content.Intent next = shadowOf(settings).getNextStartedActivity();
        // Fails if the PK entry started a screen of the other PK kind.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void job26_aPkRoomShowsItsCountdownScoresAndRankings() {
        StubServer server = RoomTestSupport.server();
        long owner = ownerWithPkRunning(server);
        RoomTestSupport.newUser();
        // the splash loads the web pages' addresses (the PK ranking's among them)
        Robolectric.buildActivity(com.evladex.star.MainActivity.class).setup();
        // The ranking link opened below needs the web page addresses that the splash screen
        // caches, so the test waits for them.
        waitUntil("the pages", () -> com.evdeza.xchat_core.DemoCache.readPagesInfo() != null);
        PKRoomActivity room = enterPk(owner);

        waitUntil("the countdown and scores", () -> room.findViewById(R.id.tv_time) != null
                && text(room, R.id.tv_time).endsWith(" 后结束") && !text(room, R.id.tv_red_integral).isEmpty());
        // Splits the time shown into minutes and seconds before the suffix; for example "29:57
        // 后结束" gives 29*60+57 = 1797 seconds, which is compared with the seconds left until the
        // server's end time.
        String[] shown = text(room, R.id.tv_time).replace(" 后结束", "").split(":");
        long left = (server.pk(owner)[4] - System.currentTimeMillis()) / 1000;
        // the view ticks by the main looper's clock, which can run some seconds ahead of the real one here
        long seconds = Long.parseLong(shown[0]) * 60 + Long.parseLong(shown[1]);
        // The window accepts up to 3 seconds more than the server's time left and up to 30 seconds
        // less, because the looper clock runs ahead.
        assertTrue(seconds + " s shown, " + left + " s left", seconds <= left + 3 && seconds >= left - 30);
        assertEquals("0", text(room, R.id.tv_red_integral));
        assertEquals("0", text(room, R.id.tv_blue_integral));
        // Drains the queue of started screens, so each clickOpens below sees only the screen that
        // its own tap started.
        while (org.robolectric.Shadows.shadowOf(room).getNextStartedActivity() != null) {
            // screens started before (the profile completion of a new user)
        }
        Activity ranking = RoomExtrasTestSupport.clickOpens(room, room.findViewById(R.id.layout_red_top_three), WebViewActivity.class);
        // The red side's top three opens the ranking page with isRed=1.
        assertTrue(ranking.getIntent().getStringExtra(WebViewActivity.EXTRA_WEB_VIEW_URL).endsWith("/modules/pk/ranking.html?isRed=1"));
        RoomExtrasTestSupport.clickOpens(room, room.findViewById(R.id.tv_online_num), UserOnlineActivity.class);
        RoomExtrasTestSupport.clickOpens(room, room.findViewById(R.id.layout_billboard), ContributeListActivity.class);
    }


    @Test
    public void job50_theOwnerSwitchesPkOnBooksAPkAndStopsIt() {
        StubServer server = RoomTestSupport.server();
        long owner = RoomTestSupport.newUserWithOpenRoom();
        server.grantPk(owner, false);
        AVRoomActivity room = RoomTestSupport.enter(owner);
        PkRoomFunctionActivity screen = pkSettings(room, PkRoomFunctionActivity.class);

        tap(screen.findViewById(R.id.switch_pk));
        // Switch state 2 at the server means PK is on, and the booking controls then show.
        waitUntil("PK on", () -> server.pk(owner)[0] == 2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_show_content).getVisibility());
        // Each picker is confirmed as it opens, which gives a duration of 30.
        tap(screen.findViewById(R.id.tv_start_time));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        tap(screen.findViewById(R.id.tv_input_time));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertEquals("30", text(screen, R.id.tv_show_contuin_time));
        tap(screen.findViewById(R.id.tv_appointment));
        waitUntil("the booking", () -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        // The booked end time is the screen's start date plus 30 minutes in milliseconds.
        assertEquals(screen.getStartDate() + 30 * 60000L, server.pk(owner)[4]);

        tap(screen.findViewById(R.id.tv_stop_appointment));
        RoomTestSupport.clickInLatestDialog("停止预约");
        // Stopping resets the server's booking state to 0 and hides the bottom layout.
        waitUntil("the booking gone", () -> server.pk(owner)[1] == 0);
        assertEquals(View.GONE, screen.findViewById(R.id.layout_bottom).getVisibility());
    }

    @Test
    public void job51_theOwnerStartsTheNextInfinitePkRound() {
        StubServer server = RoomTestSupport.server();
        long owner = RoomTestSupport.newUserWithOpenRoom();
        server.grantPk(owner, true);
        PKRoomActivity room = enterPk(owner);
        // Waits for both the room data and the room layout, since pkSettings taps the more button
        // straight away.
        waitUntil("the PK room", () -> AvRoomDataManager.get().mCurrentRoomInfo != null && room.findViewById(R.id.iv_room_more) != null);
        PkRoomFunctionByInfiniteActivity screen = pkSettings(room, PkRoomFunctionByInfiniteActivity.class);

        tap(screen.findViewById(R.id.tv_input_time));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertEquals("30分钟", text(screen, R.id.tv_input_time));
        tap(screen.findViewById(R.id.tv_next_start));
        RoomTestSupport.clickInLatestDialog("确定");
        waitUntil("the new round", () -> "新一轮PK已开始".equals(ShadowToast.getTextOfLatestToast()));
        long[] pk = server.pk(owner);
        assertEquals(2, pk[1]);
        long left = pk[4] - System.currentTimeMillis();
        // The new round ends 30 minutes after it started; the lower bound of more than 29 minutes
        // left allows for the time the test took since then.
        assertTrue(left > 29 * 60000L && left <= 30 * 60000L);
    }
}
