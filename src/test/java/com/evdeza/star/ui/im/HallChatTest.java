package com.evdeza.star.ui.im;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeza.star.MainRnActivity;
import com.evdeza.star.hall.msgclick.HallMsgClickDialog;
import com.evdeza.star.home.HomeTestSupport;
import com.evdeza.star.home.activity.HomeHallActivity;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.widget.MicroPersonalInfoDialog;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evladex.star.R;
import com.netease.nimlib.NimFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 83-84: after log-in the main screen enters the hall chat room the server names; the hall screen
 * (HomeHallActivity) sends to it, and a tap on a sender's avatar opens their card with a follow button (from the legacy
 * main screen, a popup with a follow word).
 */
@RunWith(RobolectricTestRunner.class)
public class HallChatTest {
    /** Later tests in this JVM start logged out. */
    @After
    public void logOut() {
        HomeTestSupport.closeScreens();
        CoreManager.getCore(IAuthCore.class).logout();
    }

    private StubServer server;
    private String me;
    private String hall;
    private View root;

    @Before
    public void openTheHall() {
        server = AppTestSupport.useServer();
        CoreManager.getCore(IAuthCore.class).logout();
        Robolectric.buildActivity(MainRnActivity.class).setup();
        me = String.valueOf(ImTestSupport.loginNewUser(AppTestSupport.newPhone()));
        hall = String.valueOf(server.hallRoomNum());
        root = Robolectric.buildActivity(HomeHallActivity.class).setup().get().getWindow().getDecorView();
    }

    @Test
    public void aMessageTypedInTheHallReachesTheHallRoom() {
        EditText input = ImTestSupport.findByText(root, EditText.class, "说点什么吧");
        input.setText("大家好");
        // the chat binds to the hall (50 ms after the screen opens) once the hall entry that follows the IM log-in
        // has succeeded; until then a send does nothing
        waitUntil("the message in the hall list", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            AppTestSupport.tap(ImTestSupport.findByText(root, Button.class, "发送"));
            return shown("大家好") != null;
        });

        List<ChatRoomMessage> history = ((NimFuture<List<ChatRoomMessage>>) NIMClient.getService(ChatRoomService.class)
                .pullMessageHistory(hall, System.currentTimeMillis() + 1000, 10)).result;
        assertEquals("大家好", history.get(0).getContent());
        assertEquals(me, history.get(0).getFromAccount());
    }

    /** A new user says something in the hall and I tap their avatar; returns their uid. */
    private long tapTheAvatarOfANewSender() {
        long other = AppTestSupport.server().uidOfPhone(ImTestSupport.registerOnly(AppTestSupport.newPhone()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // words of this sender's own: the hall keeps the earlier tests' messages
        String words = "有人吗 " + other;
        ChatRoomMessage said = ChatRoomMessageBuilder.createChatRoomTextMessage(hall, words);
        said.setFromAccount(String.valueOf(other));
        NIMClient.getService(ChatRoomService.class).sendMessage(said, false);
        waitUntil("the other's message", () -> shown(words) != null);
        AppTestSupport.tap(ImTestSupport.avatarOfRow(shown(words)));
        return other;
    }

    @Test
    public void aSendersAvatarOpensTheirCardAndFollowsThem() {
        long other = tapTheAvatarOfANewSender();
        waitUntil("the sender's card", () -> ShadowDialog.getLatestDialog() instanceof MicroPersonalInfoDialog);
        MicroPersonalInfoDialog card = (MicroPersonalInfoDialog) ShadowDialog.getLatestDialog();
        assertFalse(server.follows(Long.parseLong(me), other));
        AppTestSupport.tap(card.findViewById(R.id.iv_follow));
        waitUntil("the follow", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.follows(Long.parseLong(me), other));
    }

    /** Job 84 from the legacy main screen: the avatar opens the popup beside it, whose follow word reads and turns. */
    @Test
    public void onTheLegacyMainScreenASendersAvatarOpensThePopupThatFollowsThem() {
        HomeTestSupport.legacyMainScreen();
        long other = tapTheAvatarOfANewSender();
        waitUntil("the popup's follow word", () -> ShadowDialog.getLatestDialog() instanceof HallMsgClickDialog
                && "未关注".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_follow)).getText()));
        Dialog popup = ShadowDialog.getLatestDialog();
        AppTestSupport.assertWordsOnOwnBackground(popup.getWindow().getDecorView());
        AppTestSupport.tap(popup.findViewById(R.id.ll_follow));
        waitUntil("the follow", () -> "已关注".contentEquals(((TextView) popup.findViewById(R.id.tv_follow)).getText()));
        assertTrue(server.follows(Long.parseLong(me), other));
    }

    /** A message row's text (not the input's). */
    private TextView shown(String text) {
        TextView view = ImTestSupport.findByText(root, TextView.class, text);
        return view instanceof EditText ? null : view;
    }
}
