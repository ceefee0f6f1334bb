package com.evdeza.star.avroom;

import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.NIMChatRoomSDK;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.Disposable;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertTrue;

/**
 * Job 117: the room's event stream and the IM room calls, from the owner's room screen: a guest's words reach the
 * room's messages, and making the guest a manager (IMNetEaseManager.setRoomManager) is stored by the server, puts
 * the guest among the room's managers (the chat room's member record) and comes out as room event 11.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomEventStreamTest {
    private Disposable events;

    @After
    public void leave() {
        events.dispose();
        RoomExtrasTestSupport.leaveAndLogOut();
    }

    @Test
    public void aGuestsWordsReachTheRoomAndTheGuestBecomesAManager() {
        com.evdeza.star.testsupport.AppTestSupport.useServer();
        String[] guest = RoomExtrasTestSupport.otherUser();
        long owner = RoomExtrasTestSupport.ownerWithRoom();
        RoomExtrasTestSupport.joinFromOtherPhone(guest, owner);
        RoomExtrasTestSupport.enterRoom(owner);
        String roomId = String.valueOf(AvRoomDataManager.get().mCurrentRoomInfo.getRoomId());
        List<RoomEvent> seen = Collections.synchronizedList(new ArrayList<>());
        events = IMNetEaseManager.get().getChatRoomEventObservable().subscribe(seen::add);

        // what the guest's phone sends to the room
        ChatRoomMessage words = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, "大家晚上好");
        words.setFromAccount(guest[0]);
        NIMChatRoomSDK.getChatRoomService().sendMessage(words, false);
        // the room's message list, which the room's message view shows
        waitUntil("the guest's words", () -> IMNetEaseManager.get().messages.stream()
                .anyMatch(m -> "大家晚上好".equals(m.getContent()) && guest[0].equals(m.getFromAccount())));

        IMNetEaseManager.get().setRoomManager(owner, guest[0]);  // as the guest menu calls it: with the room owner uid
        waitUntil("event 11", () -> seen.stream().anyMatch(e -> e.getEvent() == 11 && guest[0].equals(e.getAccount())));
        assertTrue(RoomExtrasTestSupport.room(owner).get("managers").toString().contains(guest[0]));
        assertTrue(AvRoomDataManager.get().isRoomAdmin(guest[0]));
    }
}
