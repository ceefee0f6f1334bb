/*
 * Checks that the Messages tab built by the React Native fragment view manager lists an incoming
 * conversation with its unread mark, and that a tap on the row opens the chat. A text from a
 * friend is sent to me before the main screen exists. The tab view is created with an RN context
 * whose current activity is the main screen and added to its content. Then the
 * createRecendFragment command is sent, which fills the recycler the test reads.
 */
package com.evdeza.star.ui.im;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeza.star.MainRnActivity;
import com.evdeza.star.reactnative.widget.FragmentViewManager;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.im.avtivity.NimP2PMessageActivity;
import com.evdeza.xchat_core.im.message.IIMMessageCore;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evladex.star.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import com.evdeza.xchat_core.auth.IAuthCore;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 82: the Messages tab (RN createRecendFragment) lists a conversation (the peer's nick) with its unread mark; a tap opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class RecentContactsTest {
    /** Later tests in this JVM start logged out. */
    @After
    public void logOut() {
        CoreManager.getCore(IAuthCore.class).logout();
    }

    @Test
    public void anIncomingMessageShowsUnreadInTheMessagesTab() {
        AppTestSupport.useServer();
        // The friend is logged in first only to create the account; logging in as me last leaves
        // me as the IM account.
        String friend = String.valueOf(ImTestSupport.loginNewUser(AppTestSupport.newPhone()));
        String me = String.valueOf(ImTestSupport.loginNewUser(AppTestSupport.newPhone()));
        IMMessage incoming = MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "在吗？");
        // Setting the sender makes the message arrive as an incoming one from the friend, so it
        // counts as unread for me.
        incoming.setFromAccount(friend);
        NIMClient.getService(MsgService.class).sendMessage(incoming, false);

        MainRnActivity main = Robolectric.buildActivity(MainRnActivity.class).setup().get();
        FragmentViewManager manager = new FragmentViewManager();
        View tab = manager.createView(ImTestSupport.rnContext(main), null);
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(tab);
        // The command id is looked up by name in the manager's own map, so the test sends the same
        // id the JS side would.
        manager.receiveCommand(tab, manager.getCommandsMap().get("createRecendFragment"), null);

        // The recycler is checked for null first because the fragment fills in after the command;
        // a count of exactly one means this is the only conversation listed.
        waitUntil("the conversation row", () -> main.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) main.findViewById(R.id.recycler_view)).getChildCount() == 1);
        View row = ((RecyclerView) main.findViewById(R.id.recycler_view)).getChildAt(0);
        assertEquals(AppTestSupport.server().nick(Long.parseLong(friend)), ((TextView) row.findViewById(R.id.tv_nick)).getText().toString());
        assertEquals("在吗？", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_unread).getVisibility());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_unread)).getText().toString());
        // The unread total from the message core must agree with the single unread mark on the
        // row.
        assertEquals(1, CoreManager.getCore(IIMMessageCore.class).queryUnreadMsg());

        AppTestSupport.tap(row);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(NimP2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries the friend's uid as its account, which is what selects the
        // conversation.
        assertEquals(friend, chat.getStringExtra("account"));
    }
}
