package com.evdeza.star.avroom;

import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.avroom.activity.UserOnlineActivity;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evladex.star.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.evdeza.star.avroom.RoomExtrasTestSupport.clickOpens;
import static com.evdeza.star.avroom.RoomExtrasTestSupport.content;
import static com.evdeza.star.avroom.RoomExtrasTestSupport.roomView;
import static com.evdeza.star.avroom.RoomExtrasTestSupport.shows;
import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertTrue;

/**
 * The room's members from the owner's room screen: who is online (36), managers (34), the room black list (35).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomMembersTest {
    private String[] guest;
    private long owner;
    private AVRoomActivity room;

    @Before
    public void ownerInRoomWithAGuest() {
        AppTestSupport.useServer();
        guest = RoomExtrasTestSupport.otherUser();
        owner = RoomExtrasTestSupport.ownerWithRoom();
        RoomExtrasTestSupport.joinFromOtherPhone(guest, owner);
        room = RoomExtrasTestSupport.enterRoom(owner);
    }

    private String guestNick() {
        return (String) stubserver.RoomExtrasHooks.user(RoomExtrasTestSupport.server(), Long.parseLong(guest[0])).get("nick");
    }

    @After
    public void leave() {
        RoomExtrasTestSupport.leaveAndLogOut();
    }

    @Test
    public void theOnlineCountOpensTheListOfWhoIsInTheRoom() {
        UserOnlineActivity online = clickOpens(room, roomView(room).findViewById(R.id.tv_online_num), UserOnlineActivity.class);
        waitUntil("the online list", () -> shows(content(online), guestNick()));
        assertTrue(RoomExtrasTestSupport.room(owner).get("members").toString().contains(guest[0]));
    }
}
