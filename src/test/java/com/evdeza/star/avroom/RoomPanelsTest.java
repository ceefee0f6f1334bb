package com.evdeza.star.avroom;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evdeza.star.audio.activity.AddMusicListActivity;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.hall.HallAndMsgActivity;
import com.evdeza.star.hall.HallRoomP2PMsgActivity;
import com.evdeza.xchat_core.im.custom.bean.NobleAttachment;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.UserInfoCacheManager;
import com.evdeza.xchat_core.noble.NobleInfo;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.manager.RtcEngineManager;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evladex.star.MainActivity;
import com.evladex.star.R;
import com.netease.nimlib.sdk.NIMChatRoomSDK;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.NimFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.time.Duration;
import java.util.ArrayList;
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

import static com.evdeza.star.testsupport.AppTestSupport.onScreen;
import static com.evdeza.star.testsupport.AppTestSupport.tap;
import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a room user reaches besides the seats: music (job 41), the hall + messages panel (42), a global notice's
 * way into a room (43), wearing a decoration just received (44), and a noble rank opened in the room.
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

    @SuppressWarnings("unchecked")
    private static void waitUntilInTheHall(long me) {
        String hall = String.valueOf(RoomTestSupport.server().hallRoomNum());
        waitUntil("me in the hall", () -> {
            List<ChatRoomMember> in = ((NimFuture<List<ChatRoomMember>>) NIMClient.getService(ChatRoomService.class)
                    .fetchRoomMembersByIds(hall, Collections.singletonList(String.valueOf(me)))).result;
            return in != null && !in.isEmpty() && in.get(0).isOnline();
        });
    }

    /**
     * The main screen's shown prize banner (a strip: the seed-bean king's, or a box prize's) once its slide has ended and
     * it reads text; or null. Banners queued before it pass first.
     */
    private static View banner(int strip, int word, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View shown = shownWithId(RoomTestSupport.main.getWindow().getDecorView(), strip);
        return shown != null && shown.getTranslationX() == 0
                && text.equals(((TextView) shown.findViewById(word)).getText().toString()) ? shown : null;
    }

    /** A banner stands whole across the screen. */
    private static void assertAcrossTheScreen(View banner) {
        Rect shown = new Rect();
        assertTrue(banner.getGlobalVisibleRect(shown) && shown.width() == banner.getRootView().getWidth()
                && shown.height() == banner.getHeight());
    }

    /**
     * Another user opens gold eggs one at a time until a prize is worth a global notice (a gift of 100 gold or more):
     * my main screen shows the box banner across the screen, with the winner's nick and the count.
     */
    @Test
    public void job43_aBigBoxPrizeShowsItsBannerOnMyMainScreen() {
        StubServer server = RoomTestSupport.server();
        long owner = RoomTestSupport.newOwnerWithRoom("");  // the room entered leaves the main screen up
        String[] drawer = RoomExtrasTestSupport.otherUser();
        server.addGold(Long.parseLong(drawer[0]), 100000);
        waitUntilInTheHall(RoomTestSupport.newUser());
        String drawn;
        do {
            RoomExtrasTestSupport.post("box/buykey", new FormBody.Builder().add("uid", drawer[0]).add("ticket", drawer[1])
                    .add("type", "0").add("keyNum", "1").build());
            drawn = RoomExtrasTestSupport.post("box/draw", new FormBody.Builder().add("uid", drawer[0]).add("ticket", drawer[1])
                    .add("type", "0").add("keyNum", "1").add("roomUid", String.valueOf(owner)).build());
        } while (!drawn.contains("跑车") && !drawn.contains("城堡"));
        View[] box = new View[1];
        String nick = server.nick(Long.parseLong(drawer[0]));
        waitUntil("the box banner", () -> (box[0] = banner(R.id.box_container, R.id.owner_nick, nick)) != null);
        assertEquals("x1", ((TextView) box[0].findViewById(R.id.gift_number)).getText().toString());
        assertAcrossTheScreen(box[0]);
    }

    /** Another user bets on one hat round after round until he wins: my main screen shows the king's banner. */
    @Test
    public void job43_aSeedBeanKingShowsItsBannerOnMyMainScreen() {
        StubServer server = RoomTestSupport.server();
        RoomTestSupport.newOwnerWithRoom("");
        long king = Long.parseLong(RoomExtrasTestSupport.otherUser()[0]);
        server.addMagicBeans(king, 1000);
        waitUntilInTheHall(RoomTestSupport.newUser());
        while (server.pods(king) == 0) {
            server.betSeedBeans(king, 10, 5);
            server.drawSeedBeans();
        }
        String told = server.nick(king) + " 成为帽子王，收获 80 豆荚 -";  // "-": the hat's picture
        View[] strip = new View[1];
        waitUntil("the king's banner", () -> (strip[0] = banner(R.id.hat_king_container, R.id.tv_content, told)) != null);
        assertAcrossTheScreen(strip[0]);
    }

    @Test
    public void job43_aGlobalNoticesWatchButtonEntersItsRoom() {
        StubServer server = RoomTestSupport.server();
        long owner = RoomTestSupport.newOwnerWithRoom("");
        String[] giver = RoomExtrasTestSupport.otherUser();
        server.addGold(Long.parseLong(giver[0]), 100);
        // the main screen (the owner's, the room was entered from it) enters the hall room when I log in
        long me = RoomTestSupport.newUser();
        waitUntilInTheHall(me);
        RoomExtrasTestSupport.joinFromOtherPhone(giver, owner);
        // the server has NIM send the notice's event id to the hall room; the app fetches the notice (event/msg)
        RoomExtrasTestSupport.post("gift/room/send", new FormBody.Builder().add("uid", giver[0]).add("ticket", giver[1])
                .add("roomUid", String.valueOf(owner)).add("targetUids", String.valueOf(owner))
                .add("giftId", "3").add("giftNum", "1").add("type", "1").build());
        waitUntil("the notice", () -> shownWithId(RoomTestSupport.main.getWindow().getDecorView(), R.id.go_for_watch) != null);
        View banner = shownWithId(RoomTestSupport.main.getWindow().getDecorView(), R.id.rl_global_notice_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));  // the banner's slide in
        // the banner's words (the names, the action, the message, 去围观) each stand apart on the screen
        List<TextView> words = new ArrayList<>();
        AppTestSupport.collectTexts(banner, words);
        words.removeIf(w -> !w.isShown() || w.getText().length() == 0);
        assertEquals(5, words.size());
        for (TextView a : words) {
            for (TextView b : words) {
                assertTrue(a.getText() + " / " + b.getText(), a == b || !Rect.intersects(onScreen(a), onScreen(b)));
            }
        }

        tap(words.stream().filter(w -> "去围观".contentEquals(w.getText())).findFirst().get());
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
    /** Someone opens a noble rank in my room: its notice shows over the room until closed (job 24's room screen). */
    @Test
    public void aNobleOpenedInTheRoomShowsItsNoticeUntilClosed() {
        RoomTestSupport.server();
        long owner = RoomTestSupport.newOwnerWithRoom("");
        RoomTestSupport.newUser();
        // the app's start (the splash asks client/init) holds each noble level's open effect
        RoomTestSupport.SCREENS.open(MainActivity.class, null);
        waitUntil("the noble levels", () -> !NobleUtil.getOpenEffectByLevel(1).isEmpty());
        AVRoomActivity room = RoomTestSupport.enter(owner);
        // what the server sends the room when someone there opens a noble rank (14/142)
        NobleAttachment opened = new NobleAttachment(14, 142);
        opened.uid = owner;
        opened.nick = "小白";
        opened.nobleInfo = new NobleInfo();
        opened.nobleInfo.setLevel(1);
        opened.nobleInfo.setName("骑士");
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(
                String.valueOf(AvRoomDataManager.get().mCurrentRoomInfo.getRoomId()), opened);
        message.setFromAccount(String.valueOf(owner));
        NIMChatRoomSDK.getChatRoomService().sendMessage(message, false);

        TextView[] notice = new TextView[1];
        waitUntil("the notice", () -> (notice[0] = room.findViewById(R.id.tv_noble_open_content)) != null && notice[0].isShown());
        assertEquals("恭喜 小白 开通了 \"骑士\"", notice[0].getText().toString());
        tap(room.findViewById(R.id.iv_noble_open_close));
        assertFalse(notice[0].isShown());
    }
}
