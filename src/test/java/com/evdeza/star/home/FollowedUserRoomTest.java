/*
 * Checks the RN home's tap on a followed user. For a user sitting in their own room, it starts
 * AVRoomActivity with that room's uid. For a user in no room, it only shows a toast. Each newUser
 * call logs out the previous user, so the third, unnamed user is the viewer.
 */
package com.evdeza.star.home;

import com.evdeza.star.MainRnActivity;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.reactnative.IntentModule;
import com.evdeza.star.testsupport.AppTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

/** Job 18: tapping a followed user on the RN home enters the room the server says they are in, or says they are in none. */
@RunWith(RobolectricTestRunner.class)
public class FollowedUserRoomTest {

    @After
    public void closeScreens() {
        HomeTestSupport.closeScreens();
    }

    @Test
    public void tapEntersTheUsersRoomOrSaysTheyAreInNone() {
        AppTestSupport.useServer();
        long inRoom = HomeTestSupport.userInOwnRoom("关注的人的房间");
        long idle = HomeTestSupport.newUser();
        // After this call, idle is logged out, and only inRoom is inside a room.
        HomeTestSupport.newUser();
        MainRnActivity main = HomeTestSupport.mainScreen();
        IntentModule js = new IntentModule(HomeTestSupport.reactContext(main));

        js.onAttentionPlayClick((int) inRoom, new HomeTestSupport.JsPromise());
        assertEquals(inRoom, HomeTestSupport.nextStarted(main, AVRoomActivity.class).getLongExtra("ROOM_UID", 0));

        // Clears earlier toasts, so the wait below can only pass on the one this second tap
        // raises.
        ShadowToast.reset();
        js.onAttentionPlayClick((int) idle, new HomeTestSupport.JsPromise());
        waitUntil("the toast", () -> "对方不在房间内".equals(ShadowToast.getTextOfLatestToast()));
    }
}
