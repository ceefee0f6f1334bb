/*
 * Sends a private message through the chat screen reached from a user's profile, then checks it
 * both in the sender's stored history and in the peer's recent contacts. The peer is logged in
 * first only so their account exists; logging in as me afterwards makes me the IM account that
 * sends. A final re-login as the peer reads the conversation from their side.
 */
package com.evdeza.star.ui.im;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.im.avtivity.NimP2PMessageActivity;
import com.evdeza.star.ui.user.UserIndexActivity;
import com.evladex.star.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 81: a private chat from the chat screen, through the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class P2PChatTest {
    /** Later tests in this JVM start logged out. */
    @After
    public void logOut() {
        CoreManager.getCore(IAuthCore.class).logout();
    }

    @Test
    public void aTypedMessageIsSentAndThePeerSeesItUnread() {
        AppTestSupport.useServer();
        String peerPhone = AppTestSupport.newPhone();
        String peer = String.valueOf(ImTestSupport.loginNewUser(peerPhone));
        String me = String.valueOf(ImTestSupport.loginNewUser(AppTestSupport.newPhone()));

        // The profile is opened for the peer, so its chat button starts a chat with them.
        UserIndexActivity profile = Robolectric.buildActivity(UserIndexActivity.class, new Intent()
                .putExtra(UserIndexActivity.EXTRA_USER_ID, Long.parseLong(peer))).setup().get();
        AppTestSupport.tap(profile.findViewById(R.id.go_to_chat));
        // The chat is built from the very intent the profile started, so it gets the account and
        // extras the app puts in.
        NimP2PMessageActivity chat = Robolectric.buildActivity(NimP2PMessageActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        android.view.View root = chat.getWindow().getDecorView();
        ImTestSupport.findByText(root, EditText.class, "说点什么吧").setText("你好呀");
        AppTestSupport.tap(ImTestSupport.findByText(root, Button.class, "发送"));
        waitUntil("the message in the list", () -> ImTestSupport.findByText(root, android.widget.TextView.class, "你好呀") != null);

        MsgService service = NIMClient.getService(MsgService.class);
        // The empty message at now plus 1000 ms is an anchor after every message sent so far;
        // QUERY_OLD with limit 10 then returns the latest ones, and the cast reads the future's
        // result directly.
        List<IMMessage> sent = ((com.netease.nimlib.NimFuture<List<IMMessage>>) service.queryMessageListEx(service.createEmptyMessage(peer, SessionTypeEnum.P2P,
                System.currentTimeMillis() + 1000), QueryDirectionEnum.QUERY_OLD, 10, true)).result;
        // Exactly one message shows no duplicate send from the tap.
        assertEquals(1, sent.size());
        assertEquals("你好呀", sent.get(0).getContent());

        // After the re-login the IM account is the peer, so the recent contact keyed by my uid is
        // the peer's view of the conversation.
        ImTestSupport.relogin(peerPhone);
        RecentContact contact = service.queryRecentContact(me, SessionTypeEnum.P2P);
        assertEquals(1, contact.getUnreadCount());
        assertEquals("你好呀", contact.getContent());
    }
}
