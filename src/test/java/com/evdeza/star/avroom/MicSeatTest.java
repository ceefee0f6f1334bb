/*
 * Robolectric tests tap a room screen's seat views and wait until both the stub server and the
 * local AvRoomDataManager show the change. The array server.seat returns for a seat is read here
 * as the holder's uid at index 0, the lock flag at 1 and the forbid flag at 2. Index -1 names the
 * owner's own seat.
 */
package com.evdeza.star.avroom;

import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.RtcEngineManager;
import com.evladex.star.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.tap;
import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Mic seats: take an empty seat (job 30), the owner takes their own seat on entering and locks and forbids a seat (job 32).
 */
@RunWith(RobolectricTestRunner.class)
public class MicSeatTest {

    @Test
    public void aGuestTakesAnEmptySeat() {
        StubServer server = RoomTestSupport.server();
        long owner = RoomTestSupport.newOwnerWithRoom("");
        long guest = RoomTestSupport.newUser();
        AVRoomActivity room = RoomTestSupport.enter(owner);

        // A guest tapping an empty seat's image is placed on that seat at the server and locally,
        // and the voice role leaves audience.
        tap(RoomTestSupport.seat(room, 0).findViewById(R.id.up_image));
        waitUntil("the seat", () -> server.seat(owner, 0)[0] == guest
                && AvRoomDataManager.get().getMicPosition(guest) == 0);
        assertFalse(RtcEngineManager.get().isAudienceRole);
    }

    @Test
    public void theOwnerLocksAndForbidsASeat() {
        StubServer server = RoomTestSupport.server();
        long owner = RoomTestSupport.newUserWithOpenRoom();
        AVRoomActivity room = RoomTestSupport.enter(owner);
        // Waits for the owner to sit on their own seat (-1) before any other seat is touched.
        waitUntil("the owner on their own seat", () -> server.seat(owner, -1)[0] == owner);

        tap(RoomTestSupport.seat(room, 2).findViewById(R.id.up_image));
        // When the owner taps a seat, a menu opens instead of the owner taking the seat; 锁麦 sets
        // that seat's lock flag.
        RoomTestSupport.clickInLatestDialog("锁麦");
        waitUntil("the lock", () -> server.seat(owner, 2)[1] == 1);
        tap(RoomTestSupport.seat(room, 3).findViewById(R.id.up_image));
        RoomTestSupport.clickInLatestDialog("禁麦");
        waitUntil("the forbidden seat", () -> server.seat(owner, 3)[2] == 1);

        waitUntil("the seats to show it", () -> AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(2).mRoomMicInfo.isMicLock()
                && AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(3).mRoomMicInfo.isMicMute());
        assertTrue(RoomTestSupport.seat(room, 2).findViewById(R.id.lock_image).isShown());
        // Locking leaves the seat empty: its holder at the server is still 0.
        assertEquals(0, server.seat(owner, 2)[0]);
    }
}
