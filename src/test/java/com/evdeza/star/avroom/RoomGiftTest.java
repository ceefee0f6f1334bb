/*
 * Checks gifts sent from a room's bottom bar against the stub server, then reads the results off
 * the server's gold, diamond, charm and PK records and off the room itself. seated() has another
 * user join the owner's room over HTTP and take a seat. sender() then logs a user in here with a
 * set amount of gold. The order matters: seated() goes through otherUser(), which leaves the app
 * logged out, so the sender must log in after it to be the one the room screen acts for.
 * sendFromBottomBar takes the dialog class and view ids, so the ordinary room's GiftDialog and the
 * PK room's GiftDialogByPkRoom share one tap sequence.
 */
package com.evdeza.star.avroom;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.avroom.activity.PKRoomActivity;
import com.evdeza.star.ui.widget.GiftDialog;
import com.evdeza.star.ui.widget.GiftDialogByPkRoom;
import com.evdeza.xchat_core.im.custom.bean.GiftAttachment;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evladex.star.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.FormBody;
import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.tap;
import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Gifts in rooms (jobs 45, 46): gold leaves the sender, the seated receiver gets diamonds and charm, the gift's
 * message reaches the room; in a PK room the gift scores for the receiver's team.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftTest {

    /** Another phone's user with an avatar enters the room and takes a seat; returns the uid. */
    private static long seated(long owner, int seat) {
        // user[0] is the uid and user[1] the ticket; both go into each of the form posts below.
        String[] user = RoomExtrasTestSupport.otherUser();
        RoomExtrasTestSupport.post("user/update", new FormBody.Builder().add("uid", user[0]).add("ticket", user[1])
                .add("avatar", RoomExtrasTestSupport.server().baseUrl() + "/static/img/avatar.png").build());
        RoomExtrasTestSupport.joinFromOtherPhone(user, owner);
        // The seat index is the caller's: 0 in the ordinary room, 4 in the PK room, where the test
        // then checks the seat's team.
        RoomExtrasTestSupport.post("room/upMic", new FormBody.Builder().add("uid", user[0]).add("ticket", user[1])
                .add("roomUid", String.valueOf(owner)).add("index", String.valueOf(seat)).build());
        return Long.parseLong(user[0]);
    }

    /** A new user logged in here with this much gold, known to the wallet. */
    private static long sender(StubServer server, long gold) {
        return com.evdeza.star.avroom.treasurebox.BoxTestSupport.logInWithGold(server, gold);
    }

    /**
     * Walks every dialog shown so far and keeps the last one of this type that is still showing,
     * or null when none matches.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                found = type.cast(d);
            }
        }
        return found;
    }

    /** The bottom bar's gift button, then, once the gifts show, the seated receiver's avatar and the send button. */
    private static <T extends Dialog> void sendFromBottomBar(Activity room, long receiver, Class<T> dialogType,
                                                             int avatars, int send) {
        // Waits for the gift button and for the room data to report the receiver on a mic, so the
        // receiver is seated before the dialog opens.
        waitUntil("the receiver on the seat", () -> room.findViewById(R.id.icon_room_send_gift) != null
                && com.evdeza.xchat_core.manager.AvRoomDataManager.get().isOnMic(String.valueOf(receiver)));
        tap(room.findViewById(R.id.icon_room_send_gift));
        T dialog = shown(dialogType);
        // The empty-list view going GONE is taken as the sign that the gifts have loaded.
        waitUntil("the gifts", () -> dialog.findViewById(R.id.tv_empty).getVisibility() == View.GONE);
        RecyclerView list = dialog.findViewById(avatars);
        // Taps the first avatar row's container, which picks the seated receiver as the target
        // before send is pressed.
        tap(list.getChildAt(0).findViewById(R.id.rl_container));
        tap(dialog.findViewById(send));
    }

    /**
     * Sender starts with 100 gold: one gift leaves 99 and gives the receiver 1 diamond and 1
     * charm.
     */
    @Test
    public void job45_aGiftFromTheBottomBarPaysTheSeatedReceiverAndShowsInTheRoom() {
        StubServer server = RoomTestSupport.server();
        long owner = RoomTestSupport.newOwnerWithRoom("");
        long receiver = seated(owner, 0);
        long sender = sender(server, 100);
        AVRoomActivity room = RoomTestSupport.enter(owner);

        sendFromBottomBar(room, receiver, GiftDialog.class, R.id.avatar_list, R.id.btn_send_gift);
        // Charm is polled because the server handles the send asynchronously; once it reads 1,
        // gold and diamonds are read directly (delta 0 for the double values).
        waitUntil("the gift", () -> server.charm(receiver) == 1);
        assertEquals(99, server.gold(sender), 0);
        assertEquals(1, server.diamonds(receiver), 0);
        // sent to the IM room, then put in the room's message list
        waitUntil("the gift message in the room", () -> IMNetEaseManager.get().messages.stream()
                .anyMatch(m -> m.getAttachment() instanceof GiftAttachment
                        && ((GiftAttachment) m.getAttachment()).getGiftReceiveInfo().getTargetUid() == receiver));
    }

    @Test
    public void job45_tooLittleGoldBringsUpTheChargePrompt() {
        StubServer server = RoomTestSupport.server();
        long owner = RoomTestSupport.newOwnerWithRoom("");
        long receiver = seated(owner, 0);
        // A sender with 0 gold, so the send fails and only the charge prompt appears.
        sender(server, 0);
        AVRoomActivity room = RoomTestSupport.enter(owner);

        sendFromBottomBar(room, receiver, GiftDialog.class, R.id.avatar_list, R.id.btn_send_gift);
        waitUntil("the prompt", () -> RoomTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "余额不足，是否充值"));
        // No diamonds reach the receiver when the send is refused.
        assertEquals(0, server.diamonds(receiver), 0);
    }

    @Test
    public void job46_aGiftInAPkRoomScoresForTheReceiversTeam() {
        StubServer server = RoomTestSupport.server();
        long owner = PkRoomTest.ownerWithPkRunning(server);
        long receiver = seated(owner, 4);
        long sender = sender(server, 100);
        PKRoomActivity room = PkRoomTest.enterPk(owner);
        // Mic queue entry 4 must hold the user with team type 1, the red team whose avatar list is
        // used below.
        waitUntil("the receiver on a red seat", () -> {
            com.evdeza.xchat_core.bean.RoomQueueInfo q = com.evdeza.xchat_core.manager.AvRoomDataManager.get().mMicQueueMemberMap.get(4);
            return q != null && q.userInfoBean != null && q.getPkRoomTeamType() == 1;
        });

        sendFromBottomBar(room, receiver, GiftDialogByPkRoom.class, R.id.red_avatar_list, R.id.send_gift_btn);
        waitUntil("the red score", () -> "1".contentEquals(((TextView) room.findViewById(R.id.tv_red_integral)).getText()));
        // The server's PK record is checked at index 2 and must match the on-screen score of 1.
        assertEquals(1, server.pk(owner)[2]);
        assertEquals(99, server.gold(sender), 0);
        assertEquals(1, server.charm(receiver));
    }
}
