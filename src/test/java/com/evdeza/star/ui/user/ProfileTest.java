/*
 * Drives one user's profile page as another user sees it, under Robolectric against a stub server.
 * Setup registers the profiled user, sets that user's nick and description through the user core
 * while that user is logged in, and waits until the server holds the nick. Only then does it log
 * in a fresh viewer, because the update is sent as whoever is logged in at the time. Each test
 * opens UserIndexActivity with the profiled uid as an extra and checks header texts, the follow
 * state on the server, the fragment count after a recreate, or the room-entry intent.
 */
package com.evdeza.star.ui.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.evdeza.star.MainRnActivity;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.user.fragment.UserIndexFragment;
import com.evdeza.star.ui.im.ImTestSupport;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.room.IRoomCore;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evladex.star.R;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 88-90: another user's profile page (UserIndexActivity): header, follow / unfollow, find their room. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /** Later tests in this JVM start logged out. */
    @After
    public void logOut() {
        CoreManager.getCore(IAuthCore.class).logout();
    }

    /**
     * Shared stub server, read back by the tests to check follows, nicks and rooms.
     */
    private StubServer server;
    /**
     * Kept so the room test can log the profiled user back in.
     */
    private String otherPhone;
    private long other;
    private long me;

    @Before
    public void twoUsers() {
        server = AppTestSupport.useServer();
        otherPhone = AppTestSupport.newPhone();
        other = ImTestSupport.loginNewUser(otherPhone);
        UserInfo named = new UserInfo();
        named.setUid(other);
        named.setNick("小明同学");
        named.setUserDesc("喜欢唱歌");
        // Sent while the profiled user is still logged in, so it must come before the viewer logs
        // in on the last line.
        CoreManager.getCore(IUserCore.class).requestUpdateUserInfo(named);
        // Waiting on the server's copy keeps the profile loads below from racing this update.
        waitUntil("the nick", () -> "小明同学".equals(server.nick(other)));
        // The viewer; follows are checked as this uid following the profiled one.
        me = ImTestSupport.loginNewUser(AppTestSupport.newPhone());
    }

    /**
     * setup() runs create, start, resume and visible, so the page's loading begins before this
     * returns.
     */
    private UserIndexActivity open(long uid) {
        return Robolectric.buildActivity(UserIndexActivity.class,
                new Intent().putExtra(UserIndexActivity.EXTRA_USER_ID, uid)).setup().get();
    }

    /**
     * Throws if the id is absent (findViewById gives null) or is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theHeaderShowsTheServersProfile() {
        UserIndexActivity page = open(other);
        // The profile arrives asynchronously, so the nick is awaited first and the remaining
        // fields are read once it shows.
        waitUntil("the profile", () -> "小明同学".equals(text(page.getWindow().getDecorView(), R.id.tv_nickname)));
        View root = page.getWindow().getDecorView();
        assertEquals("喜欢唱歌", text(root, R.id.user_description));
        // "0" fans, because nobody has followed the profiled user yet.
        assertEquals("0", text(root, R.id.fans_number));
        assertEquals(View.VISIBLE, root.findViewById(R.id.add_attention).getVisibility());
    }

    @Test
    public void aRecreatedPageStillShowsTheSameUser() {
        ActivityController<UserIndexActivity> controller = Robolectric.buildActivity(UserIndexActivity.class,
                new Intent().putExtra(UserIndexActivity.EXTRA_USER_ID, other)).setup();
        // Destroys and rebuilds the activity as on a configuration change; a restored fragment
        // plus a newly added one would make the count below 2.
        controller.recreate();
        // The root is taken from the new instance, since the old one's views are gone.
        View root = controller.get().getWindow().getDecorView();
        waitUntil("the profile", () -> "小明同学".equals(text(root, R.id.tv_nickname)));
        int pages = 0;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            pages += f instanceof UserIndexFragment ? 1 : 0;
        }
        assertEquals(1, pages);
    }

    @Test
    public void followThenUnfollow() {
        UserIndexActivity page = open(other);
        View root = page.getWindow().getDecorView();
        // The button shows only once the follow state has loaded, so tapping earlier could miss
        // it.
        waitUntil("the follow state", () -> root.findViewById(R.id.add_attention).getVisibility() == View.VISIBLE);
        AppTestSupport.tap(root.findViewById(R.id.add_attention));
        waitUntil("the follow", () -> root.findViewById(R.id.already_attention).getVisibility() == View.VISIBLE);
        assertEquals("关注成功，相互关注可成为好友哦！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.follows(me, other));

        AppTestSupport.tap(root.findViewById(R.id.already_attention));
        // Unfollowing asks for confirmation; the positive button confirms.
        AppTestSupport.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil("the unfollow", () -> root.findViewById(R.id.add_attention).getVisibility() == View.VISIBLE);
        assertFalse(server.follows(me, other));
    }

    @Test
    public void findHimEntersTheRoomHeIsIn() {
        // openRoom acts as the logged-in user, so the room belongs to the profiled uid.
        ImTestSupport.relogin(otherPhone);
        CoreManager.getCore(IRoomCore.class).openRoom(other, 3, "他的房间", "", "", "");
        waitUntil("his room", () -> server.roomOpen(other));
        // A third user becomes the viewer; the returned uid is not needed.
        ImTestSupport.loginNewUser(AppTestSupport.newPhone());
        server.enterRoom(other, other);

        // the main screen under the profile enters rooms (AVRoomActivity.start posts to it)
        MainRnActivity main = Robolectric.buildActivity(MainRnActivity.class).setup().get();
        AppTestSupport.tap(open(other).findViewById(R.id.tv_find_him));
        // A one-element array lets the lambda hand the found intent out, since lambdas capture
        // only effectively final locals.
        Intent[] room = new Intent[1];
        // Each getNextStartedActivity call consumes one intent, so intents for other screens are
        // skipped until one targets AVRoomActivity.
        waitUntil("the room entry", () -> (room[0] = shadowOf(main).getNextStartedActivity()) != null
                && room[0].getComponent() != null && AVRoomActivity.class.getName().equals(room[0].getComponent().getClassName()));
        assertEquals(AVRoomActivity.class.getName(), room[0].getComponent().getClassName());
        // Default 0 makes a missing extra fail as 0 rather than throw.
        assertEquals(other, room[0].getLongExtra("ROOM_UID", 0));
    }
}
