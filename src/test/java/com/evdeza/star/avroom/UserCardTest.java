package com.evdeza.star.avroom;

import android.app.Dialog;

import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evladex.star.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertTrue;

/**
 * A user's card in the room, opened from their seat, and following them from it (job 33).
 */
@RunWith(RobolectricTestRunner.class)
public class UserCardTest {

    @Test
    public void tappingASeatedUserOpensTheirCardAndFollowsThem() {
        StubServer server = RoomTestSupport.server();
        long owner = RoomTestSupport.newOwnerWithRoom("");
        long guest = RoomTestSupport.newUser();
        AVRoomActivity room = RoomTestSupport.enter(owner);

        RoomTestSupport.seat(room, -1).findViewById(R.id.avatar).performClick();
        Dialog[] card = new Dialog[1];
        waitUntil("the card", () -> (card[0] = ShadowDialog.getLatestDialog()) != null && card[0].isShowing()
                && card[0].findViewById(R.id.iv_follow) != null);
        card[0].findViewById(R.id.iv_follow).performClick();

        waitUntil("the follow", () -> server.following(guest).contains(owner));
        waitUntil("the toast", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.following(guest).contains(owner));
    }
}
