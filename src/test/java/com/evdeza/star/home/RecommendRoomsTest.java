package com.evdeza.star.home;

import android.support.v4.view.ViewPager;

import com.evdeza.star.OriginMainActivity;
import com.evdeza.star.avroom.RoomTestSupport;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evladex.star.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.tap;
import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertNull;

/** Job 22: the legacy main screen (opened from the RN main screen) and its Recommend tab enters the room on the visible page; a swipe enters the next room; 更多 → 退出房间 leaves it for the Rooms tab. */
@RunWith(RobolectricTestRunner.class)
public class RecommendRoomsTest {

    @After
    public void closeScreens() {
        HomeTestSupport.closeScreens();
    }

    @Test
    public void theVisiblePageEntersItsRoomAndASwipeTheNext() {
        StubServer server = AppTestSupport.useServer();
        HomeTestSupport.userWithOpenRoom("推荐房间一");
        HomeTestSupport.userWithOpenRoom("推荐房间二");
        long viewer = HomeTestSupport.newUser();
        OriginMainActivity origin = HomeTestSupport.legacyMainScreen();

        waitUntil("the first recommended room entered", () -> server.roomOfUser(viewer) != 0);
        long first = server.roomOfUser(viewer);
        waitUntil("its title on screen", () -> HomeTestSupport.findText(origin.getWindow().getDecorView(), server.roomTitle(first)) != null);

        ViewPager pager = origin.findViewById(R.id.vp_home_rooms);
        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        // the first room is left, then the next one entered
        waitUntil("the next room entered", () -> server.roomOfUser(viewer) != first && server.roomOfUser(viewer) != 0);
        long next = server.roomOfUser(viewer);
        waitUntil("its title on screen", () -> HomeTestSupport.findText(origin.getWindow().getDecorView(), server.roomTitle(next)) != null);

        // 更多 on the visible page, then 退出房间: the viewer leaves the room and sees the Rooms tab (tab 1)
        tap(AppTestSupport.seenWithId(origin.getWindow().getDecorView(), R.id.room_more));
        RoomTestSupport.clickInLatestDialog("退出房间");
        waitUntil("the room left", () -> server.roomOfUser(viewer) == 0);
        waitUntil("the Rooms tab", () -> origin.findViewById(R.id.rv_home_rooms) != null && origin.findViewById(R.id.rv_home_rooms).isShown());
        assertNull(AppTestSupport.seenWithId(origin.getWindow().getDecorView(), R.id.room_more));
    }
}
