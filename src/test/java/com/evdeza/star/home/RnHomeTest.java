/*
 * Calls the RN data module directly, with a React context that has no activity. Both the room
 * index and a category listing are resolved through JsPromise as JSON strings, and each must
 * mention a room another user opened on the stub server. The intent module is then bound to the
 * main screen, and its room tap must start AVRoomActivity for that owner.
 */
package com.evdeza.star.home;

import android.content.Intent;

import com.evdeza.star.MainRnActivity;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.reactnative.ApiModule;
import com.evdeza.star.reactnative.IntentModule;
import com.evdeza.star.testsupport.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 15: the RN home page's data calls (NativeModules.RequestOriginApi) list the rooms the server holds open. */
@RunWith(RobolectricTestRunner.class)
public class RnHomeTest {

    @After
    public void closeScreens() {
        HomeTestSupport.closeScreens();
    }

    /**
     * Runs before each test, so the server is in use before the owner and room are created.
     */
    @Before
    public void server() {
        AppTestSupport.useServer();
    }

    @Test
    public void roomIndexAndCategoryListShowAnOpenRoom() {
        long owner = HomeTestSupport.userWithOpenRoom("RN首页房间");
        // Passing null makes reactContext skip onHostResume; these data calls need no current
        // activity.
        ApiModule api = new ApiModule(HomeTestSupport.reactContext(null));

        HomeTestSupport.JsPromise index = new HomeTestSupport.JsPromise();
        api.requestRoomIndex(index);
        // Polls settled(), so either resolve or reject ends the wait; the null check on rejected
        // tells them apart.
        waitUntil("the room index", index::settled);
        assertNull(index.rejected);
        // The resolved JSON string is also the assert message, so a failure shows what came back.
        assertTrue((String) index.resolved, ((String) index.resolved).contains("RN首页房间"));

        HomeTestSupport.JsPromise category = new HomeTestSupport.JsPromise();
        api.requestCategoryRooms(0, 1, category);
        waitUntil("the category rooms", category::settled);
        assertNull(category.rejected);
        // The owner's uid must appear as a JSON number field; a uid of 42 must give the text
        // "uid":42.
        assertTrue((String) category.resolved, ((String) category.resolved).contains("\"uid\":" + owner));

        // a tap on a listed room enters it from the main screen
        MainRnActivity main = HomeTestSupport.mainScreen();
        // The uid is cast to int for this call, while the check below compares the long extra with
        // the original uid.
        new IntentModule(HomeTestSupport.reactContext(main)).homeClassifyRoomClick((int) owner, new HomeTestSupport.JsPromise());
        Intent room = HomeTestSupport.nextStarted(main, AVRoomActivity.class);
        assertEquals(owner, room.getLongExtra("ROOM_UID", 0));
    }
}
