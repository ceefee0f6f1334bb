/*
 * Robolectric tests of the owner's room settings against the stub server. Before each test a guest
 * and an owner with a room exist and the owner is inside the room. Each test opens the settings
 * through the room's more-menu, changes something there, and then checks the toast, the room
 * record on the server and, where it shows, the room screen. The manager-list and black-list tests
 * share removeFromList: the guest is put on a list through a direct server call, and the owner
 * takes them off in the app's list screen.
 */
package com.evdeza.star.avroom;

import android.widget.EditText;
import android.widget.TextView;

import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.avroom.activity.OnlyRoomBlackListActivity;
import com.evdeza.star.avroom.activity.RoomManagerListActivity;
import com.evdeza.star.avroom.activity.RoomNoticeActivity;
import com.evdeza.star.avroom.activity.RoomSettingActivity;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evladex.star.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;

import static com.evdeza.star.avroom.RoomExtrasTestSupport.clickOpens;
import static com.evdeza.star.avroom.RoomExtrasTestSupport.clickText;
import static com.evdeza.star.avroom.RoomExtrasTestSupport.content;
import static com.evdeza.star.avroom.RoomExtrasTestSupport.latestDialog;
import static com.evdeza.star.avroom.RoomExtrasTestSupport.roomView;
import static com.evdeza.star.testsupport.AppTestSupport.tap;
import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The owner's room settings, reached from the room's more-menu (39), the room notice edited there (38), and the
 * manager list (34) and room black list (35) opened there.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomSettingsTest {
    /**
     * Only the first element is used: the guest's uid as text, as sent in forms and searched in
     * server lists.
     */
    private String[] guest;
    private long owner;
    private AVRoomActivity room;

    @Before
    public void ownerInRoom() {
        // The stub server is put in place before any user or room is created on it.
        AppTestSupport.useServer();
        guest = RoomExtrasTestSupport.otherUser();
        owner = RoomExtrasTestSupport.ownerWithRoom();
        room = RoomExtrasTestSupport.enterRoom(owner);
    }

    /**
     * Fails at once if the more-menu has no settings entry, or if tapping it starts some other
     * screen. Robolectric records started intents without creating the screen, so the test builds
     * the screen from the recorded intent.
     */
    private RoomSettingActivity openSettings() {
        tap(roomView(room).findViewById(R.id.iv_room_more));
        assertTrue(clickText(latestDialog(), "房间设置"));
        android.content.Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(RoomSettingActivity.class.getName(), next.getComponent().getClassName());
        return org.robolectric.Robolectric.buildActivity(RoomSettingActivity.class, next).setup().get();
    }

    @After
    public void leave() {
        RoomExtrasTestSupport.leaveAndLogOut();
    }

    @Test
    public void theOwnerRenamesTheRoomFromTheMoreMenu() {
        RoomSettingActivity settings = openSettings();
        // the screen fills its form again with the room info the server answers: a user types after that
        Object opened = settings.getIntent().getParcelableExtra("bundle_key_room_info");
        // The check is on identity, not content: it ends once the private field holds an object
        // other than the one read from the intent.
        waitUntil("the server's room info", () -> org.robolectric.util.ReflectionHelpers.getField(settings, "roomInfo") != opened);
        ((EditText) settings.findViewById(R.id.et_room_name)).setText("周五夜谈");
        tap(settings.findViewById(R.id.btn_save));
        // A successful save finishes the screen, so the wait ends on finishing, not on a fixed
        // delay.
        waitUntil("the save", settings::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The server keeps the room name under "title".
        assertEquals("周五夜谈", RoomExtrasTestSupport.room(owner).get("title"));
        TextView title = roomView(room).findViewById(R.id.tv_room_title);
        // The room screen picks up the new name later, so the test waits instead of asserting at
        // once.
        waitUntil("the new title on the room screen", () -> "周五夜谈".contentEquals(title.getText()));
    }

    @Test
    public void theOwnerWritesTheRoomNoticeFromTheSettings() {
        RoomSettingActivity settings = openSettings();
        RoomNoticeActivity notice = clickOpens(settings, settings.findViewById(R.id.rl_room_notice), RoomNoticeActivity.class);
        ((EditText) notice.findViewById(R.id.et_notice)).setText("欢迎来聊天，禁止刷屏");
        assertTrue(clickText(notice.getWindow().getDecorView(), "保存"));
        waitUntil("the notice to be saved", notice::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The server keeps the notice under the "homeowner" key.
        assertEquals("欢迎来聊天，禁止刷屏", RoomExtrasTestSupport.room(owner).get("homeowner"));
        // Tapping the notice on the room screen opens a dialog, which must show the saved text.
        tap(roomView(room).findViewById(R.id.tv_room_notice));
        assertTrue(RoomExtrasTestSupport.shows(latestDialog(), "欢迎来聊天，禁止刷屏"));
    }

    /** The guest is made a manager (or black-listed) on the server; the owner removes them in that settings list. */
    private void removeFromList(String setUp, int row, Class<? extends android.app.Activity> list, String remove) {
        // setUp is the server path that puts the guest on the list. The guest goes in as both
        // target and uid, so the list screen has to load them from the server.
        RoomExtrasTestSupport.post(setUp, new FormBody.Builder().add("roomUid", String.valueOf(owner))
                .add("target", guest[0]).add("uid", guest[0]).build());
        // The guest's nick is what the list row shows, so it is the text searched for.
        String nick = (String) RoomExtrasTestSupport.server().profile(Long.parseLong(guest[0])).get("nick");
        RoomSettingActivity settings = openSettings();
        android.app.Activity screen = clickOpens(settings, settings.findViewById(row), list);
        waitUntil("the guest in the list", () -> RoomExtrasTestSupport.shows(content(screen), nick));
        assertTrue(clickText(content(screen), remove));
        // Removal asks for confirmation in a dialog before it is sent.
        assertTrue(clickText(latestDialog(), "确定"));
        waitUntil("the guest out of the list", () -> !RoomExtrasTestSupport.shows(content(screen), nick));
    }

    @Test
    public void theOwnerRemovesAManagerInTheSettingsManagerList() {
        removeFromList("room/setManager", R.id.rl_room_manager, RoomManagerListActivity.class, "解除管理");
        // The server's managers value is read as text and searched for the guest's uid.
        assertFalse(RoomExtrasTestSupport.room(owner).get("managers").toString().contains(guest[0]));
    }

    @Test
    public void theOwnerTakesAGuestOffTheRoomBlackListInTheSettings() {
        // Same steps as the manager case, with the black-list path, row and remove label.
        removeFromList("api/roomblack/add", R.id.rl_room_black, OnlyRoomBlackListActivity.class, "移除");
        assertFalse(RoomExtrasTestSupport.room(owner).get("blacklist").toString().contains(guest[0]));
    }
}
