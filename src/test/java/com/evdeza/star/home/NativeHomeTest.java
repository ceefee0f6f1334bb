/*
 * Drives the legacy home from the RN main screen. The JS module call starts OriginMainActivity,
 * and its intent is handed to a Robolectric controller so that the screen actually runs. The home
 * tab's room list is then searched for a room another user opened. Tapping the found row must
 * start AVRoomActivity for the owner's uid, read from the started activities checked through the
 * RN main screen.
 */
package com.evdeza.star.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeza.star.MainRnActivity;
import com.evdeza.star.OriginMainActivity;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.reactnative.IntentModule;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evladex.star.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

/** Job 20: the legacy Rooms tab (HomeRoomFragment) lists the rooms the server holds open; a tap enters one. */
@RunWith(RobolectricTestRunner.class)
public class NativeHomeTest {

    @After
    public void closeScreens() {
        HomeTestSupport.closeScreens();
    }

    @Test
    public void roomsTabListsAnOpenRoomAndEntersIt() {
        AppTestSupport.useServer();
        long owner = HomeTestSupport.userWithOpenRoom("原生首页房间");
        // The viewer signs up; newUser logs the owner out first, while the owner's room stays open
        // on the server.
        HomeTestSupport.newUser();
        MainRnActivity main = HomeTestSupport.mainScreen();
        new IntentModule(HomeTestSupport.reactContext(main)).startActivityFromJs(OriginMainActivity.class.getName(), "");
        Intent start = HomeTestSupport.nextStarted(main, OriginMainActivity.class);
        OriginMainActivity origin = HomeTestSupport.open(OriginMainActivity.class, start);
        // the start shows the Recommend tab (or Rooms, with nothing to recommend); then the user taps 首页
        waitUntil("the first tab", () -> origin.getSupportFragmentManager().getFragments().size() > 0);
        AppTestSupport.tap(origin.findViewById(R.id.main_home_tab));

        // The one-element array lets the polling lambda hand the found view out. findText scrolls
        // the list on each miss, so repeated polls reach rows below the fold.
        View[] item = new View[1];
        waitUntil("the open room in the list", () -> origin.findViewById(R.id.rv_home_rooms) != null
                && (item[0] = HomeTestSupport.findText(origin.findViewById(R.id.rv_home_rooms), "原生首页房间")) != null);
        AppTestSupport.tap(item[0]);
        assertEquals(owner, HomeTestSupport.nextStarted(main, AVRoomActivity.class).getLongExtra("ROOM_UID", 0));
    }
}
