package com.evdeza.star.home;

import android.support.v4.view.ViewPager;

import com.evdeza.star.OriginMainActivity;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evladex.star.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertNotEquals;

/** Job 22: the legacy Recommend tab enters the room on the visible page; a swipe enters the next room. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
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
        OriginMainActivity origin = HomeTestSupport.open(OriginMainActivity.class, null);

        waitUntil("the first recommended room entered", () -> server.roomOfUser(viewer) != 0);
        long first = server.roomOfUser(viewer);
        waitUntil("its title on screen", () -> HomeTestSupport.findText(origin.getWindow().getDecorView(), server.roomTitle(first)) != null);

        ViewPager pager = origin.findViewById(R.id.vp_home_rooms);
        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        waitUntil("the next room entered", () -> server.roomOfUser(viewer) != first);
        assertNotEquals(0, server.roomOfUser(viewer));
    }
}
