/*
 * Each test begins by registering me, then has a second user follow me, and finally logs me back
 * in. Follows, nicks and blocks are made through the app's cores, then checked in the app's
 * screens, on the test server and in the IM FriendService. The first test follows two users back
 * and checks that mutual follows appear as friends in the store's send-to-friend list and that
 * unfollowing one drops only him. The second test blocks the follower from his profile and lifts
 * the block from the black list in settings. After every test, the screens are destroyed and the
 * user is logged out.
 */
package com.evdeza.star.ui.im;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evdeza.star.avroom.RoomTestSupport;
import com.evdeza.star.decoration.view.DecorationStoreActivity;
import com.evdeza.star.decoration.view.HeadWearShopFragment;
import com.evdeza.star.decoration.view.SelectFriendActivity;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.im.friend.FriendListFragment;
import com.evdeza.star.ui.login.Screens;
import com.evdeza.star.ui.setting.BlackListActivity;
import com.evdeza.star.ui.setting.SettingActivity;
import com.evdeza.star.ui.user.UserIndexActivity;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.praise.IPraiseCore;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evladex.star.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static com.evdeza.star.ui.im.ImTestSupport.findByText;
import static com.evdeza.star.ui.im.ImTestSupport.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 86, 87: my friends (users I follow who follow me, made IM friends by the server) and my personal black list. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /**
     * Every screen opened through this field is destroyed in close(), so activities don't outlive
     * a test.
     */
    private final Screens screens = new Screens();
    private StubServer server;
    private String myPhone;
    private long me;
    private long him;

    /** He (nick 阿强) follows me; then I log in. */
    @Before
    public void meAndHim() {
        server = AppTestSupport.useServer();
        // My account is made first so that its uid exists before the followers are created.
        myPhone = ImTestSupport.registerOnly(AppTestSupport.newPhone());
        me = server.uidOfPhone(myPhone);
        him = newFollower("阿强");
    }

    /** A new user with that nick follows me; then I log in again. */
    private long newFollower(String nick) {
        // From here until relogin, the cores act as the new follower, so the nick update and the
        // follow below are made by him.
        long uid = ImTestSupport.loginNewUser(AppTestSupport.newPhone());
        // the log-in's own profile fetch lands first, so that the app's user cache keeps the new nick
        waitUntil("the follower's log-in profile", () -> CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo() != null
                && CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo().getUid() == uid);
        // Only the uid and nick are set, so the update changes the nick and nothing else.
        UserInfo named = new UserInfo();
        named.setUid(uid);
        named.setNick(nick);
        CoreManager.getCore(IUserCore.class).requestUpdateUserInfo(named);
        CoreManager.getCore(IPraiseCore.class).praise(me);
        // The follow and the nick must both be on the server before switching back to me, since
        // later steps find him by that nick.
        waitUntil("the follow", () -> server.follows(uid, me) && nick.equals(server.nick(uid)));
        // Logs me back in, so every call to newFollower returns with me as the current user.
        ImTestSupport.relogin(myPhone);
        return uid;
    }

    @After
    public void close() {
        screens.destroyAll();
        // Logging out leaves the next test's sign-ins starting from no session.
        CoreManager.getCore(IAuthCore.class).logout();
    }


    /** The list of a screen's page (fragment) of one type, once it has its view. */
    private static RecyclerView listOf(FragmentActivity screen, Class<?> page) {
        // A one-element array lets the lambda hand the view out; if several fragments match, the
        // last one with a view wins.
        View[] found = new View[1];
        waitUntil(page.getSimpleName(), () -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (page.isInstance(f) && f.getView() != null) {
                    found[0] = f.getView();
                }
            }
            return found[0] != null;
        });
        // findViewById returns null if the page's layout has no view with this id.
        return found[0].findViewById(R.id.recycler_view);
    }

    @Test
    public void aFollowBackMakesHimMyFriendAndAnUnfollowUndoesIt() {
        // A second follower gives the friend list two rows, so that unfollowing one can be checked
        // against the other staying.
        long her = newFollower("小美");
        CoreManager.getCore(IPraiseCore.class).praise(him);
        CoreManager.getCore(IPraiseCore.class).praise(her);
        FriendService friends = NIMClient.getService(FriendService.class);
        // Following back makes each follow mutual; the friendship is made by the server, so the
        // test polls the IM service until both accounts are friends.
        waitUntil("the IM friendships", () -> friends.isMyFriend(String.valueOf(him)) && friends.isMyFriend(String.valueOf(her)));

        // the store's "send to a friend" lists my friends first: each friend's row gives the head-wear picked
        DecorationStoreActivity store = screens.open(DecorationStoreActivity.class, new Intent().putExtra("userId", me));
        RecyclerView hats = listOf(store, HeadWearShopFragment.class);
        // The store must list exactly two head-wear items; tapping the first one picks it for
        // sending.
        waitUntil("the head-wear", () -> hats.getChildCount() == 2);
        AppTestSupport.tap(hats.getChildAt(0));
        AppTestSupport.tap(store.findViewById(R.id.tv_go_send));
        // openStarted takes the activity the store started through the tap, so the selection
        // screen is the app's own.
        SelectFriendActivity select = screens.openStarted(store, SelectFriendActivity.class);
        RecyclerView list = listOf(select, FriendListFragment.class);
        waitUntil("my friends", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        AppTestSupport.assertRowsLaidOut(list, 2);
        // Tapping send on 小美's row opens a confirmation dialog whose text must name her and the
        // head-wear picked earlier.
        AppTestSupport.tap(rowOf(list, "小美").findViewById(R.id.tv_send));
        assertTrue(RoomTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您将赠送给小美“萌猫头饰”\n有效期7天"));
        // Dismissed without confirming, so nothing is sent and the friend list stays as it was.
        ShadowDialog.getLatestDialog().dismiss();

        CoreManager.getCore(IPraiseCore.class).cancelPraise(him);
        // The list already on screen must refresh by itself: 阿强's row goes and 小美's stays, without
        // reopening the screen.
        waitUntil("the friendship's end", () -> rowOf(list, "阿强") == null && rowOf(list, "小美") != null);
        // Only her account may remain among the IM friends.
        assertEquals(Collections.singletonList(String.valueOf(her)), friends.getFriendAccounts());
    }

    @Test
    public void blockHimFromHisProfileAndUnblockHimInSettings() {
        UserIndexActivity profile = screens.open(UserIndexActivity.class, new Intent().putExtra(UserIndexActivity.EXTRA_USER_ID, him));
        // The wait holds until his nick shows, which means the profile has loaded before the menu
        // is used.
        waitUntil("his profile", () -> findByText(profile.getWindow().getDecorView(), TextView.class, "阿强") != null);
        AppTestSupport.tap(profile.findViewById(R.id.iv_more));
        ImTestSupport.tap(findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "拉黑"));
        // The positive button of the confirmation dialog is what sends the block.
        AppTestSupport.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil("the block", () -> "已经成功将对方加入黑名单".equals(ShadowToast.getTextOfLatestToast()));
        // The block must reach both the server's list and the IM service's black list.
        assertEquals(Collections.singletonList(him), server.blackList(me));
        assertTrue(NIMClient.getService(FriendService.class).isInBlackList(String.valueOf(him)));

        // My own profile holds the settings button that leads to the black list.
        UserIndexActivity mine = screens.open(UserIndexActivity.class, new Intent().putExtra(UserIndexActivity.EXTRA_USER_ID, me));
        AppTestSupport.tap(mine.findViewById(R.id.iv_setting));
        SettingActivity settings = screens.openStarted(mine, SettingActivity.class);
        AppTestSupport.tap(settings.findViewById(R.id.black_member_list));
        View list = screens.openStarted(settings, BlackListActivity.class).getWindow().getDecorView();
        waitUntil("my black list", () -> findByText(list, TextView.class, "阿强") != null);
        // With only him blocked, the first remove button found is his.
        AppTestSupport.tap(list.findViewById(R.id.remove_operation));
        waitUntil("the unblock", () -> server.blackList(me).isEmpty());
        // The row disappears only after the server confirms the unblock, so the test waits for
        // both in turn.
        waitUntil("the row gone", () -> findByText(list, TextView.class, "阿强") == null);
        // The IM service must also drop him from its black list.
        assertTrue(!NIMClient.getService(FriendService.class).isInBlackList(String.valueOf(him)));
    }
}
