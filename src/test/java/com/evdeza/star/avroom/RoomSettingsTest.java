package com.evdeza.star.avroom;

import android.widget.EditText;

import com.evdeza.star.avroom.activity.AVRoomActivity;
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

import static com.evdeza.star.avroom.RoomExtrasTestSupport.clickOpens;
import static com.evdeza.star.avroom.RoomExtrasTestSupport.clickText;
import static com.evdeza.star.avroom.RoomExtrasTestSupport.latestDialog;
import static com.evdeza.star.avroom.RoomExtrasTestSupport.roomView;
import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The owner's room settings, reached from the room's more-menu (39), and the room notice edited there (38).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomSettingsTest {
    private long owner;
    private AVRoomActivity room;

    @Before
    public void ownerInRoom() {
        AppTestSupport.useServer();
        owner = RoomExtrasTestSupport.ownerWithRoom();
        room = RoomExtrasTestSupport.enterRoom(owner);
    }

    private RoomSettingActivity openSettings() {
        roomView(room).findViewById(R.id.iv_room_more).performClick();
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
        ((EditText) settings.findViewById(R.id.et_room_name)).setText("周五夜谈");
        settings.findViewById(R.id.btn_save).performClick();
        waitUntil("the save", settings::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("周五夜谈", RoomExtrasTestSupport.room(owner).get("title"));
    }

    @Test
    public void theOwnerWritesTheRoomNoticeFromTheSettings() {
        RoomSettingActivity settings = openSettings();
        RoomNoticeActivity notice = clickOpens(settings, settings.findViewById(R.id.rl_room_notice), RoomNoticeActivity.class);
        ((EditText) notice.findViewById(R.id.et_notice)).setText("欢迎来聊天，禁止刷屏");
        assertTrue(clickText(notice.getWindow().getDecorView(), "保存"));
        waitUntil("the notice to be saved", notice::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("欢迎来聊天，禁止刷屏", RoomExtrasTestSupport.room(owner).get("homeowner"));
    }
}
