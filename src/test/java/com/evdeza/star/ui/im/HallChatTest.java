package com.evdeza.star.ui.im;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeza.star.MainRnActivity;
import com.evdeza.star.home.activity.HomeHallActivity;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.netease.nimlib.NimFuture;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 83: after log-in the main screen enters the hall chat room the server names; the hall screen sends to it. */
@RunWith(RobolectricTestRunner.class)
public class HallChatTest {
    @Test
    public void aMessageTypedInTheHallReachesTheHallRoom() {
        StubServer server = AppTestSupport.useServer();
        CoreManager.getCore(IAuthCore.class).logout();
        Robolectric.buildActivity(MainRnActivity.class).setup();
        String me = String.valueOf(ImTestSupport.loginNewUser(AppTestSupport.newPhone()));
        String hall = String.valueOf(server.hallRoomNum());

        HomeHallActivity activity = Robolectric.buildActivity(HomeHallActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        EditText input = ImTestSupport.findByText(root, EditText.class, "说点什么吧");
        input.setText("大家好");
        // the chat binds to the hall (50 ms after the screen opens) once the hall entry that follows the IM log-in
        // has succeeded; until then a send does nothing
        waitUntil("the message in the hall list", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ImTestSupport.findByText(root, Button.class, "发送").performClick();
            TextView shown = ImTestSupport.findByText(root, TextView.class, "大家好");
            return shown != null && !(shown instanceof EditText);
        });

        List<ChatRoomMessage> history = ((NimFuture<List<ChatRoomMessage>>) NIMClient.getService(ChatRoomService.class)
                .pullMessageHistory(hall, System.currentTimeMillis() + 1000, 10)).result;
        assertEquals("大家好", history.get(0).getContent());
        assertEquals(me, history.get(0).getFromAccount());
    }
}
