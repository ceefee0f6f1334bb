package com.evdeza.star.ui.im;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.evdeza.star.decoration.view.DecorationStoreActivity;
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 86, 87: my friends (users I follow who follow me, made IM friends by the server) and my personal black list. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    private final Screens screens = new Screens();
    private StubServer server;
    private long me;
    private long him;

    /** He (nick 阿强) follows me; then I log in. */
    @Before
    public void meAndHim() {
        server = AppTestSupport.useServer();
        String myPhone = ImTestSupport.registerOnly(AppTestSupport.newPhone());
        me = server.uidOfPhone(myPhone);
        him = ImTestSupport.loginNewUser(AppTestSupport.newPhone());
        // the log-in's own profile fetch lands first, so that the app's user cache keeps the new nick
        waitUntil("his log-in profile", () -> CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo() != null);
        UserInfo named = new UserInfo();
        named.setUid(him);
        named.setNick("阿强");
        CoreManager.getCore(IUserCore.class).requestUpdateUserInfo(named);
        CoreManager.getCore(IPraiseCore.class).praise(me);
        waitUntil("his follow", () -> server.follows(him, me) && "阿强".equals(server.nick(him)));
        ImTestSupport.relogin(myPhone);
    }

    @After
    public void close() {
        screens.destroyAll();
        CoreManager.getCore(IAuthCore.class).logout();
    }


    /** The view of the send-to screen's 好友 tab. */
    private static View friendsTab(SelectFriendActivity select) {
        for (Fragment f : select.getSupportFragmentManager().getFragments()) {
            if (f instanceof FriendListFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void aFollowBackMakesHimMyFriendAndAnUnfollowUndoesIt() {
        CoreManager.getCore(IPraiseCore.class).praise(him);
        FriendService friends = NIMClient.getService(FriendService.class);
        waitUntil("the IM friendship", () -> friends.isMyFriend(String.valueOf(him)));

        // the store's "send to a friend" lists my friends first
        DecorationStoreActivity store = screens.open(DecorationStoreActivity.class, new Intent().putExtra("userId", me));
        AppTestSupport.tap(store.findViewById(R.id.tv_go_send));
        SelectFriendActivity select = screens.openStarted(store, SelectFriendActivity.class);
        waitUntil("my friend", () -> findByText(friendsTab(select), TextView.class, "阿强") != null);
        assertEquals(View.VISIBLE, friendsTab(select).findViewById(R.id.tv_send).getVisibility());

        CoreManager.getCore(IPraiseCore.class).cancelPraise(him);
        waitUntil("the friendship's end", () -> findByText(friendsTab(select), TextView.class,
                select.getString(R.string.no_frenids_text)) != null);
        assertEquals(Collections.emptyList(), friends.getFriendAccounts());
    }

    @Test
    public void blockHimFromHisProfileAndUnblockHimInSettings() {
        UserIndexActivity profile = screens.open(UserIndexActivity.class, new Intent().putExtra(UserIndexActivity.EXTRA_USER_ID, him));
        waitUntil("his profile", () -> findByText(profile.getWindow().getDecorView(), TextView.class, "阿强") != null);
        AppTestSupport.tap(profile.findViewById(R.id.iv_more));
        ImTestSupport.tap(findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "拉黑"));
        AppTestSupport.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil("the block", () -> "已经成功将对方加入黑名单".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singletonList(him), server.blackList(me));
        assertTrue(NIMClient.getService(FriendService.class).isInBlackList(String.valueOf(him)));

        UserIndexActivity mine = screens.open(UserIndexActivity.class, new Intent().putExtra(UserIndexActivity.EXTRA_USER_ID, me));
        AppTestSupport.tap(mine.findViewById(R.id.iv_setting));
        SettingActivity settings = screens.openStarted(mine, SettingActivity.class);
        AppTestSupport.tap(settings.findViewById(R.id.black_member_list));
        View list = screens.openStarted(settings, BlackListActivity.class).getWindow().getDecorView();
        waitUntil("my black list", () -> findByText(list, TextView.class, "阿强") != null);
        AppTestSupport.tap(list.findViewById(R.id.remove_operation));
        waitUntil("the unblock", () -> server.blackList(me).isEmpty());
        waitUntil("the row gone", () -> findByText(list, TextView.class, "阿强") == null);
        assertTrue(!NIMClient.getService(FriendService.class).isInBlackList(String.valueOf(him)));
    }
}
