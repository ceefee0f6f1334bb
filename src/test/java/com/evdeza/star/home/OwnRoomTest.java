/*
 * Starts from a fresh user who has no room on the stub server. It calls the RN module's own-room
 * action from the main screen. It then expects AVRoomActivity to start with that user's uid as
 * ROOM_UID, and the server to hold a titled room for them.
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

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Job 17: "my room" on the RN home opens the user's own room on the server and enters it. */
@RunWith(RobolectricTestRunner.class)
public class OwnRoomTest {

    @After
    public void closeScreens() {
        HomeTestSupport.closeScreens();
    }

    @Test
    public void myRoomOpensAndEntersTheOwnRoom() {
        StubServer server = AppTestSupport.useServer();
        long uid = HomeTestSupport.newUser();
        // Guards the precondition, so the later non-null title shows the action created the room.
        assertNull(server.roomTitle(uid));

        MainRnActivity main = HomeTestSupport.mainScreen();
        new IntentModule(HomeTestSupport.reactContext(main)).homeIntoOwnRoomClick(new HomeTestSupport.JsPromise());

        assertEquals(uid, HomeTestSupport.nextStarted(main, AVRoomActivity.class).getLongExtra("ROOM_UID", 0));
        assertNotNull(server.roomTitle(uid));
    }
}
