package com.evdeza.star.avroom;

import android.widget.TextView;

import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.RtcEngineManager;
import com.evladex.star.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Entering a voice room from the main screen (job 24).
 */
@RunWith(RobolectricTestRunner.class)
public class EnterRoomTest {

    @Test
    public void enteringARoomShowsItAndJoinsItsChatAndVoice() {
        StubServer server = RoomTestSupport.server();
        long owner = RoomTestSupport.newOwnerWithRoom();
        long guest = RoomTestSupport.newUser();

        AVRoomActivity room = RoomTestSupport.enter(owner).get();

        TextView title = RoomTestSupport.chatRoom(room).getView().findViewById(R.id.tv_room_title);
        assertEquals(AvRoomDataManager.get().mCurrentRoomInfo.getTitle(), title.getText().toString());
        assertTrue(server.roomMembers(owner).contains(guest));
        assertTrue(RtcEngineManager.get().isInChannel());
        assertTrue(RtcEngineManager.get().isAudienceRole);
    }
}
