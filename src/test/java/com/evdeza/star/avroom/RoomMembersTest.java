/*
 * Checks, from the owner's room screen, who is in the room and what a seated guest's card offers,
 * against both the screen and the stub server's room record (members, managers, blacklist). Before
 * each test a guest is created first, because otherUser() leaves the app logged out; the owner
 * then logs in with a room, the guest joins over HTTP, and the owner enters the room screen. After
 * each test the owner leaves and logs out. guestCard() seats the guest on seat 0 and opens their
 * card by tapping the seat's avatar. It can be called more than once in a test and posts the seat
 * request again each time.
 */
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.view.View;

import com.evdeza.star.market.activity.ShoppingMallActivity;
import com.evdeza.star.ui.widget.MicroPersonalInfoDialog;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.netease.nimlib.sdk.NIMChatRoomSDK;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import okhttp3.FormBody;

import static com.evdeza.star.avroom.RoomExtrasTestSupport.clickOpens;
import static com.evdeza.star.avroom.RoomExtrasTestSupport.clickText;
import static com.evdeza.star.avroom.RoomExtrasTestSupport.latestDialog;
import static com.evdeza.star.avroom.RoomExtrasTestSupport.content;
import static com.evdeza.star.avroom.RoomExtrasTestSupport.roomView;
import static com.evdeza.star.avroom.RoomExtrasTestSupport.shows;
import static com.evdeza.star.testsupport.AppTestSupport.tap;
import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The room's members from the owner's room screen: who is online and how many (36), a seated guest's card (33) with its
 * follow, manager (34) and room black list (35) items.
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

    /**
     * The guest's nick as the server stores it; tests look for this text to know the list or card
     * shows the guest.
     */
    private String guestNick() {
        return (String) RoomExtrasTestSupport.server().profile(Long.parseLong(guest[0])).get("nick");
    }

    @After
    public void leave() {
        RoomExtrasTestSupport.leaveAndLogOut();
    }

    @Test
    public void theOnlineCountOpensTheListOfWhoIsInTheRoom() {
        // clickOpens fails unless the tap starts exactly UserOnlineActivity.
        UserOnlineActivity online = clickOpens(room, roomView(room).findViewById(R.id.tv_online_num), UserOnlineActivity.class);
        waitUntil("the online list", () -> shows(content(online), guestNick()));
        assertTrue(RoomExtrasTestSupport.room(owner).get("members").toString().contains(guest[0]));
        // the guest leaves on their phone: the room's seat polling brings the new count
        RoomExtrasTestSupport.post("userroom/outV2", new FormBody.Builder().add("uid", guest[0]).add("ticket", guest[1])
                .add("roomUid", String.valueOf(owner)).build());
        // After the guest leaves, the count's text must come to show 1: only the owner remains.
        android.widget.TextView count = roomView(room).findViewById(R.id.tv_online_num);
        waitUntil("the polled online count", () -> "在线 1".equals(count.getText().toString()));
    }

    /** The guest takes seat 0 on their phone; the owner taps the guest's avatar there: the guest's card. */
    private View guestCard() {
        RoomExtrasTestSupport.post("room/upMic", new FormBody.Builder().add("roomUid", String.valueOf(owner))
                .add("uid", guest[0]).add("ticket", guest[1]).add("index", "0").build());
        // getMicPosition returning 0 means the room data has seen the guest take seat 0.
        waitUntil("the guest on seat 0", () -> AvRoomDataManager.get().getMicPosition(Long.parseLong(guest[0])) == 0);
        tap(RoomTestSupport.seat(room, 0).findViewById(R.id.avatar));
        // Requires the latest dialog to be the guest's card, showing and carrying the guest's
        // nick, before its view is returned.
        waitUntil("the guest's card", () -> ShadowDialog.getLatestDialog() instanceof MicroPersonalInfoDialog
                && ShadowDialog.getLatestDialog().isShowing() && shows(latestDialog(), guestNick()));
        return latestDialog();
    }

    @Test
    public void theOwnerFollowsASeatedGuestAndSendsThemDressUpFromTheirCard() {
        View card = guestCard();
        tap(card.findViewById(R.id.iv_follow));
        // The toast text confirms the follow on screen; the server's follow record is then checked
        // separately.
        waitUntil("the follow", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(RoomExtrasTestSupport.server().follows(owner, Long.parseLong(guest[0])));

        tap(card.findViewById(R.id.tv_send_dress_up));
        android.content.Intent shop = org.robolectric.Shadows.shadowOf(room).getNextStartedActivity();
        assertEquals(ShoppingMallActivity.class.getName(), shop.getComponent().getClassName());
        // The shop must be started for the guest: the extra defaults to 0, so a missing uid fails
        // the check.
        assertEquals(Long.parseLong(guest[0]), shop.getLongExtra("currentUserId", 0));
    }

    @Test
    public void theOwnerMakesASeatedGuestAManagerAndRemovesThemFromTheirCard() {
        // what the guest's phone sends to the room: the IM room knows the guest, whom the app then asks it for
        ChatRoomMessage words = ChatRoomMessageBuilder.createChatRoomTextMessage(
                String.valueOf(AvRoomDataManager.get().mCurrentRoomInfo.getRoomId()), "大家晚上好");
        words.setFromAccount(guest[0]);
        NIMChatRoomSDK.getChatRoomService().sendMessage(words, false);
        // clickText returns false when no view shows the item's text, so the assert fails instead
        // of silently tapping nothing.
        assertTrue(clickText(guestCard(), "设为管理员"));
        waitUntil("the manager", () -> RoomExtrasTestSupport.room(owner).get("managers").toString().contains(guest[0])
                && AvRoomDataManager.get().isRoomAdmin(guest[0]));
        // Choosing the item closes the card.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the item also sends TEMPORARY (room/setRoomMic) while room/delManager goes: the removal sticks
        assertTrue(clickText(guestCard(), "移除管理员"));
        // Both the server's managers list and the app's local admin check must drop the guest.
        waitUntil("the removal", () -> !RoomExtrasTestSupport.room(owner).get("managers").toString().contains(guest[0])
                && !AvRoomDataManager.get().isRoomAdmin(guest[0]));
        // A fresh card shows the set-manager item again once the guest is no longer a manager.
        assertTrue(shows(guestCard(), "设为管理员"));
        assertFalse(RoomExtrasTestSupport.room(owner).get("managers").toString().contains(guest[0]));
    }

    @Test
    public void theOwnerPutsASeatedGuestOnTheRoomBlackList() {
        assertTrue(clickText(guestCard(), "加入黑名单"));
        // The blacklist item asks for confirmation in a second dialog before anything is sent.
        assertTrue(clickText(latestDialog(), "确定"));
        // Being taken off seat 0 is the first visible effect; the server record is checked after
        // it.
        waitUntil("the guest off the seat", () -> AvRoomDataManager.get().getMicPosition(Long.parseLong(guest[0])) != 0);
        assertTrue(RoomExtrasTestSupport.room(owner).get("blacklist").toString().contains(guest[0]));
        // Blacklisting also drops the guest from the room's members.
        assertFalse(RoomExtrasTestSupport.room(owner).get("members").toString().contains(guest[0]));
    }
}
