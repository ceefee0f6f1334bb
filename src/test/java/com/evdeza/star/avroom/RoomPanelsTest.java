package com.evdeza.star.avroom;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evdeza.star.audio.activity.AddMusicListActivity;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.hall.HallAndMsgActivity;
import com.evdeza.star.hall.HallRoomP2PMsgActivity;
import com.evdeza.xchat_core.manager.UserInfoCacheManager;
import com.evdeza.xchat_core.manager.RtcEngineManager;
import com.evladex.star.R;
import com.netease.nimlib.NimFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.FormBody;
import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.tap;
import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a room user reaches besides the seats: music (job 41), the hall + messages panel (42), a global notice's
 * way into a room (43), and wearing a decoration just received (44).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomPanelsTest {

    @After
    public void close() {
        RoomTestSupport.SCREENS.destroyAll();
    }

    /** The phone's media library with one song. */
    public static class Songs extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{7L, "晴天", "周杰伦", 269000L, "/sdcard/Music/qingtian.mp3"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The first row a list shows. */
    private static View firstRow(Activity screen, int list) {
        RecyclerView rv = screen.findViewById(list);
        waitUntil("the list's rows", () -> rv.getChildCount() > 0);
        return rv.getChildAt(0);
    }

    /** The shown view with this id under v (the main screen has a notice view per content view). */
    private static View shownWithId(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View hit = shownWithId(((android.view.ViewGroup) v).getChildAt(i), id);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    @Test
    public void job41_aSongAddedFromThePhonePlaysInTheRoom() {
        Robolectric.setupContentProvider(Songs.class, "media");
        shadowOf(RuntimeEnvironment.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AVRoomActivity room = RoomTestSupport.guestOnASeat();
        View music = RoomTestSupport.chatRoom(room).findViewById(R.id.icon_music_flag);

        AddMusicListActivity songs = RoomExtrasTestSupport.clickOpens(room, music, AddMusicListActivity.class);
        tap(firstRow(songs, R.id.recycler_view).findViewById(R.id.add_btn));
        View added = firstRow(songs, R.id.player_list).findViewById(R.id.rl_content);
        tap(added);

        assertEquals("/sdcard/Music/qingtian.mp3", RtcEngineManager.get().getPlayingMusic());
        assertNotNull(music.getAnimation());
    }

    @Test
    public void job42_theRoomsMessagePanelOpensAChatOverTheRoom() {
        RoomTestSupport.server();
        String[] friend = RoomExtrasTestSupport.otherUser();
        long owner = RoomTestSupport.newOwnerWithRoom("");
        IMMessage hello = MessageBuilder.createTextMessage(friend[0], SessionTypeEnum.P2P, "在吗？");
        NIMClient.getService(MsgService.class).sendMessage(hello, false);
        AVRoomActivity room = RoomTestSupport.enter(owner);

        HallAndMsgActivity panel = RoomExtrasTestSupport.clickOpens(room,
                RoomTestSupport.chatRoom(room).findViewById(R.id.icon_chat_hall_send_message), HallAndMsgActivity.class);
        waitUntil("the conversation", () -> firstRow(panel, R.id.recycler_view) != null);
        HallRoomP2PMsgActivity chat = RoomExtrasTestSupport.clickOpens(panel, firstRow(panel, R.id.recycler_view), HallRoomP2PMsgActivity.class);
        waitUntil("the chat's message", () -> RoomExtrasTestSupport.shows(RoomExtrasTestSupport.content(chat), "在吗？"));
    }

    @Test
    public void job43_aGlobalNoticesWatchButtonEntersItsRoom() {
        StubServer server = RoomTestSupport.server();
        long owner = RoomTestSupport.newOwnerWithRoom("");
        String[] giver = RoomExtrasTestSupport.otherUser();
        server.addGold(Long.parseLong(giver[0]), 100);
        // the main screen (the owner's, the room was entered from it) enters the hall room when I log in
        long me = RoomTestSupport.newUser();
        String hall = String.valueOf(server.hallRoomNum());
        waitUntil("me in the hall", () -> {
            List<ChatRoomMember> in = ((NimFuture<List<ChatRoomMember>>) NIMClient.getService(ChatRoomService.class)
                    .fetchRoomMembersByIds(hall, Collections.singletonList(String.valueOf(me)))).result;
            return in != null && !in.isEmpty() && in.get(0).isOnline();
        });
        RoomExtrasTestSupport.joinFromOtherPhone(giver, owner);
        // the server has NIM send the notice's event id to the hall room; the app fetches the notice (event/msg)
        RoomExtrasTestSupport.post("gift/room/send", new FormBody.Builder().add("uid", giver[0]).add("ticket", giver[1])
                .add("roomUid", String.valueOf(owner)).add("targetUids", String.valueOf(owner))
                .add("giftId", "3").add("giftNum", "1").add("type", "1").build());
        waitUntil("the notice", () -> shownWithId(RoomTestSupport.main.getWindow().getDecorView(), R.id.go_for_watch) != null);

        tap(shownWithId(RoomTestSupport.main.getWindow().getDecorView(), R.id.go_for_watch));
        RoomTestSupport.waitUntilShown(RoomTestSupport.nextRoomScreen(), owner);
        assertEquals(owner, server.roomOfUser(me));
    }

    @Test
    public void job44_aDecorationJustReceivedIsWornFromTheDialog() {
        StubServer server = RoomTestSupport.server();
        String[] giver = RoomExtrasTestSupport.otherUser();
        server.addGold(Long.parseLong(giver[0]), 200);
        long owner = RoomTestSupport.newOwnerWithRoom("");
        long me = RoomTestSupport.newUser();
        AVRoomActivity room = RoomTestSupport.enter(owner);
        RoomExtrasTestSupport.post("decoration/pay", new FormBody.Builder().add("uid", giver[0]).add("ticket", giver[1])
                .add("targetUid", String.valueOf(me)).add("decorationId", "1").build());
        // the server has NIM tell me (35/353)
        waitUntil("the dialog", () -> RoomTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "获得 " + server.nick(Long.parseLong(giver[0])) + " 送的 萌猫头饰 头饰"));
        RoomTestSupport.clickInLatestDialog(room.getString(R.string.use_now));
        waitUntil("the headwear worn", () -> server.ornamentsInUse(me)[1] == 1);
        // the app's cache of me (what the room shows) wears it too
        waitUntil("my cached user", () -> UserInfoCacheManager.getInstance().getHttpCacheUserInfo(String.valueOf(me)) != null
                && UserInfoCacheManager.getInstance().getHttpCacheUserInfo(String.valueOf(me)).getUserHeadwear() != null
                && "萌猫头饰".equals(UserInfoCacheManager.getInstance().getHttpCacheUserInfo(String.valueOf(me)).getUserHeadwear().getName()));
    }
}
