/*
 * Drives the feed tab's pages and one user's full-screen posts against StubServer. Each test seeds
 * posts on the server and then signs up users in order, and the last user signed up is the one
 * viewing and acting. That is why likes and comments come back under that uid. The feed tab is
 * opened with FeedTestSupport.feedTab and page 0 is read from it. Results are checked both on
 * screen and in the server's stored feed (likes, comments, deletion), and every test ends with
 * HomeTestSupport.closeScreens.
 */
package com.evdeza.star.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;

import com.evdeza.star.MainRnActivity;
import com.evdeza.star.avroom.RoomTestSupport;
import com.evdeza.star.reactnative.IntentModule;
import com.evdeza.xchat_core.manager.RtcEngineManager;
import com.evdeza.star.feed.UserDynamicsActivity;
import com.evdeza.star.ui.widget.FeedCommentDialog;
import com.evdeza.star.ui.widget.ShareDialog;
import com.evdeza.star.ui.widget.dialog.InputCommentDialog;
import com.evdeza.star.ui.user.UserIndexActivity;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evladex.star.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import stubserver.StubServer;

import static com.evdeza.star.home.FeedTestSupport.darkBehind;
import static com.evdeza.star.home.FeedTestSupport.feedTab;
import static com.evdeza.star.home.FeedTestSupport.page;
import static com.evdeza.star.home.FeedTestSupport.tapFor;
import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static com.evdeza.star.testsupport.AppTestSupport.wordNear;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feed tab (jobs 73-76) and one user's posts full-screen (job 80), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * JUnit makes a new instance for each test method, so useServer runs afresh for every test.
     */
    private final StubServer server = AppTestSupport.useServer();

    @After
    public void close() {
        HomeTestSupport.closeScreens();
    }

    @Test
    public void job73_theFeedTabPagesThroughThePosts() {
        // The author posts first and a second user signs up afterwards. Page 0 is the author's
        // post seen by that second user.
        long author = HomeTestSupport.newUser();
        server.addFeed(author, 1, "海边的日落", server.baseUrl() + "/static/img/sunset.png");
        HomeTestSupport.newUser();
        RecyclerView pager = feedTab(HomeTestSupport.mainScreen());
        View page = page(pager, 0);
        // The nickname is shown as "@" followed by the server's nick for the author.
        assertEquals("@" + server.nick(author), text(page, R.id.tv_nickname));
        assertEquals("海边的日落", text(page, R.id.tv_description));
        // the page fills the phone screen; its white texts read on a dark page while the picture loads
        AppTestSupport.assertRowsLaidOut(pager, 1);
        for (int id : new int[]{R.id.tv_nickname, R.id.tv_description, R.id.tv_like}) {
            // The view's resource entry name is the failure message, so a failed check names the
            // view.
            assertTrue(page.getResources().getResourceEntryName(id), darkBehind(page, page.findViewById(id)));
        }
        // the action icons say what they do
        assertEquals("点赞", wordNear(page, page.findViewById(R.id.layout_like)));
        assertEquals("评论", wordNear(page, page.findViewById(R.id.tv_comment)));
        assertEquals("送礼", wordNear(page, page.findViewById(R.id.iv_send_gift)));
    }

    /** In a room, the feed tab (RN feed guide) silences the room and hides its avatar; leaving the tab restores them. */
    @Test
    public void job73_theFeedTabSilencesTheRoomUntilLeft() {
        // Unlike the other tests, this one starts inside an open room so there is room audio to
        // silence.
        long owner = RoomTestSupport.newUserWithOpenRoom();
        RoomTestSupport.enter(owner);
        RtcEngineManager.get().setMuteClick(true);  // the room's mic button: the owner's mic off, the room heard
        MainRnActivity main = RoomTestSupport.main;  // the main screen the room was entered from
        IntentModule js = new IntentModule(HomeTestSupport.reactContext(main));
        View avatar = main.findViewById(R.id.avatar_image_layout);
        // Starts the same call the shell makes on entering the feed tab; idling the main looper
        // lets the UI work it posts run before the checks.
        js.onTouchStarBarButton();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RtcEngineManager.get().isRemoteMute && RtcEngineManager.get().isMute);
        assertEquals(View.GONE, avatar.getVisibility());
        js.onTouchNoStarBarButton();
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving unmutes the room (isRemoteMute false) but keeps isMute true. This is the owner's
        // mic setting from before entering, restored rather than reset.
        assertEquals(Arrays.asList(false, true), Arrays.asList(RtcEngineManager.get().isRemoteMute, RtcEngineManager.get().isMute));
        assertEquals(View.VISIBLE, avatar.getVisibility());
    }

    /**
     * Throws if the id is absent or the view is not a TextView.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void job74_theLikeButtonLikesAndUnlikesThePost() {
        long feed = server.addFeed(HomeTestSupport.newUser(), 1, "", server.baseUrl() + "/static/img/a.png");
        long me = HomeTestSupport.newUser();
        RecyclerView pager = feedTab(HomeTestSupport.mainScreen());
        View page = page(pager, 0);
        // The like is sent by the app; the server's likes list is read afterwards to confirm it.
        AppTestSupport.tap(page.findViewById(R.id.layout_like));
        // the count shows once the like animation has played
        waitUntil("the like", () -> {
            // Each poll moves the main looper's clock on by 200 ms so the animation's delayed
            // steps can run. Without this the count would never update.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return "1".equals(text(page, R.id.tv_like));
        });
        // The server records likers by uid, so the list must hold only the viewer.
        assertEquals(Collections.singletonList(me), server.feed(feed).get("likes"));
        AppTestSupport.tap(page.findViewById(R.id.layout_like));
        waitUntil("the unlike", () -> "0".equals(text(page, R.id.tv_like)));
        assertEquals(Collections.emptyList(), server.feed(feed).get("likes"));
        // bound again (as after paging away and back), the page still shows the post unliked
        pager.getAdapter().notifyItemChanged(0);
        // Waits until no layout is pending and then reads the page bound at position 0 again, not
        // the old view.
        waitUntil("the page bound again", () -> !pager.isLayoutRequested()
                && page(pager, 0).findViewById(R.id.iv_like).getVisibility() == View.VISIBLE);
    }

    /** Comments through the comment button's dialog: a comment, then another user's reply to it. */
    @Test
    public void job75_aCommentAndAReplyToIt() {
        long feed = server.addFeed(HomeTestSupport.newUser(), 1, "", server.baseUrl() + "/static/img/a.png");
        // This user writes the comment, and the second user signed up later writes the reply.
        long first = HomeTestSupport.newUser();
        View page = page(feedTab(HomeTestSupport.mainScreen()), 0);
        Dialog comments = tapFor(page.findViewById(R.id.tv_comment), FeedCommentDialog.class);
        Dialog input = tapFor(comments.findViewById(R.id.add_comment), InputCommentDialog.class);
        // Confirming with empty input must show the tip toast and send nothing, so the list stays
        // empty until the text is set.
        AppTestSupport.tap(input.findViewById(R.id.tv_confirm));
        waitUntil("the empty-comment tip", () -> "请输入评论内容".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        ((EditText) input.findViewById(R.id.et_input)).setText("好美");
        AppTestSupport.tap(input.findViewById(R.id.tv_confirm));
        waitUntil("the comment in the list", () -> ((RecyclerView) comments.findViewById(R.id.rv_comments)).getChildCount() == 1);
        // The page's comment counter follows the new comment.
        assertEquals("1", text(page, R.id.tv_comment));
        // the comment's time (createdAt, seconds) as the list shows it
        assertEquals("好美   刚刚", text(((RecyclerView) comments.findViewById(R.id.rv_comments)).getChildAt(0), R.id.tv_content));

        // Screens are closed before switching user so the second user opens a fresh feed tab.
        HomeTestSupport.closeScreens();
        long second = HomeTestSupport.newUser();
        View page2 = page(feedTab(HomeTestSupport.mainScreen()), 0);
        Dialog comments2 = tapFor(page2.findViewById(R.id.tv_comment), FeedCommentDialog.class);
        RecyclerView list = comments2.findViewById(R.id.rv_comments);
        waitUntil("the first comment", () -> list.getChildCount() == 1);
        // Tapping an existing comment row opens the input dialog as a reply to that comment.
        Dialog reply = tapFor(list.getChildAt(0), InputCommentDialog.class);
        ((EditText) reply.findViewById(R.id.et_input)).setText("谢谢");
        AppTestSupport.tap(reply.findViewById(R.id.tv_confirm));
        waitUntil("the reply in the list", () -> list.getChildCount() == 2);
        // The server stores comments in order as "uid: text", so the comment and the reply show
        // who wrote each.
        assertEquals(Arrays.asList(first + ": 好美", second + ": 谢谢"), server.feed(feed).get("comments"));
    }

    /** The first page of one user's posts (UserDynamicsActivity) once it has loaded. */
    private static View userPostsPage(UserDynamicsActivity screen) {
        View[] page = new View[1];
        waitUntil("the user's posts", () -> {
            RecyclerView pager = screen.findViewById(R.id.view_pager_recycler);
            // Also waits for tv_share, so the page returned has its post bound.
            return (page[0] = pager.getLayoutManager().findViewByPosition(0)) != null && page[0].findViewById(R.id.tv_share) != null;
        });
        return page[0];
    }

    /** Another user's post shares to QQ with the server's share link; the author deletes their own post after a confirmation. */
    @Test
    public void job76_shareAPostToQQAndDeleteOnesOwn() {
        server.addFeed(HomeTestSupport.newUser(), 1, "", server.baseUrl() + "/static/img/a.png");
        long me = HomeTestSupport.newUser();
        MainRnActivity main = HomeTestSupport.mainScreen();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // QQ's package is installed on the shadow package manager so the share dialog can target
        // it.
        shadowOf(main.getPackageManager()).installPackage(qq);
        Dialog share = tapFor(page(feedTab(main), 0).findViewById(R.id.tv_share), ShareDialog.class);
        // The sticker actions stay hidden when the post shown is another user's.
        assertEquals(View.GONE, share.findViewById(R.id.layout_sticker_actions).getVisibility());
        AppTestSupport.tap(share.findViewById(R.id.tv_qq));
        Intent[] sent = new Intent[1];
        // Polls started intents until one is addressed to QQ's package, skipping any others.
        waitUntil("the QQ share", () -> (sent[0] = shadowOf(main).getNextStartedActivity()) != null
                && qq.packageName.equals(sent[0].getPackage()));
        // The share link carries the viewer's uid, not the author's. The share text is the failure
        // message.
        assertTrue(sent[0].getStringExtra(Intent.EXTRA_TEXT), sent[0].getStringExtra(Intent.EXTRA_TEXT)
                .endsWith(server.baseUrl() + "/modules/share/feed.html?uid=" + me));

        long mine = server.addFeed(me, 1, "我的", server.baseUrl() + "/static/img/b.png");
        UserDynamicsActivity.start(main, (int) mine, me);
        // start records its intent on main, nextStarted picks it up, and open launches the screen
        // from it.
        UserDynamicsActivity own = HomeTestSupport.open(UserDynamicsActivity.class, HomeTestSupport.nextStarted(main, UserDynamicsActivity.class));
        Dialog ownShare = tapFor(userPostsPage(own).findViewById(R.id.tv_share), ShareDialog.class);
        AppTestSupport.tap(ownShare.findViewById(R.id.tv_delete));
        // Deleting asks for confirmation first, so the latest alert's positive button is tapped.
        AppTestSupport.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil("the post gone and its page closed", () -> own.isFinishing());
        // The server returns null for a feed once it is deleted.
        assertNull(server.feed(mine));
    }

    /** From another user's profile, the dynamics grid's second post opens their posts full-screen at that post. */
    @Test
    public void job80_aUsersPostsFromTheirProfileGrid() {
        long author = HomeTestSupport.newUser();
        // The older post is added first, so "第一条" is expected behind the grid's second cell (index
        // 1).
        long older = server.addFeed(author, 1, "第一条", server.baseUrl() + "/static/img/a.png");
        server.addFeed(author, 1, "第二条", server.baseUrl() + "/static/img/b.png");
        HomeTestSupport.newUser();
        UserIndexActivity profile = HomeTestSupport.open(UserIndexActivity.class, new Intent().putExtra(UserIndexActivity.EXTRA_USER_ID, author));
        RecyclerView grid = profile.findViewById(R.id.recycler_view_dynamic);
        // Both posts must be in the grid before its second cell can be tapped.
        waitUntil("the dynamics grid", () -> grid.getChildCount() == 2);
        AppTestSupport.tap(grid.getChildAt(1));
        Intent start = HomeTestSupport.nextStarted(profile, UserDynamicsActivity.class);
        View page = userPostsPage(HomeTestSupport.open(UserDynamicsActivity.class, start));
        assertEquals("第一条", text(page, R.id.tv_description));
        // its white texts and icon words read on a dark page while the picture loads
        for (int id : new int[]{R.id.tv_nickname, R.id.tv_description, R.id.tv_like, R.id.tv_comment, R.id.tv_share, R.id.tv_send_gift}) {
            assertTrue(page.getResources().getResourceEntryName(id), darkBehind(page, page.findViewById(id)));
        }
    }
}
