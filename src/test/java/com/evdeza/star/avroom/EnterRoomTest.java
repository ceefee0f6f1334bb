/*
 * Robolectric tests create an owner and a room on the stub server, register a second user, and
 * drive AVRoomActivity through RoomTestSupport. They cover entering plainly, entering with a
 * wrong, right or empty password, the owner entering their own password room, and leaving or
 * minimizing and re-entering. Each test checks three layers together: the room screen's views, the
 * server's member list for the room, and the local room and voice-channel state in
 * AvRoomDataManager and RtcEngineManager. passwordDialog waits for the password fragment that the
 * password tests fill in and confirm.
 */
package com.evdeza.star.avroom;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.RtcEngineManager;
import com.evladex.star.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.tap;
import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Entering a voice room from the main screen (job 24), with a password (job 25), and leaving, minimizing and
 * re-entering it from the room's more-menu and the main screen's floating avatar (job 27).
 */
@RunWith(RobolectricTestRunner.class)
public class EnterRoomTest {

    @Test
    public void enteringARoomShowsItAndJoinsItsChatAndVoice() {
        StubServer server = RoomTestSupport.server();
        long owner = RoomTestSupport.newOwnerWithRoom("");
        // The user created after the owner is the one who enters, which is why the member-list
        // check below looks for this uid.
        long guest = RoomTestSupport.newUser();

        AVRoomActivity room = RoomTestSupport.enter(owner);

        TextView title = RoomTestSupport.chatRoom(room).findViewById(R.id.tv_room_title);
        assertEquals(AvRoomDataManager.get().mCurrentRoomInfo.getTitle(), title.getText().toString());
        assertTrue(server.roomMembers(owner).contains(guest));
        assertTrue(RtcEngineManager.get().isInChannel());
        // A plain entrant joins the voice channel in the audience role.
        assertTrue(RtcEngineManager.get().isAudienceRole);
    }

    /**
     * Polls the fragment manager for the fragment tagged pwdDialog and returns it only once its
     * view exists, because the password field and the confirm button are looked up in that view.
     * The one-element array lets the lambda store what it found.
     */
    private static DialogFragment passwordDialog(AVRoomActivity room) {
        DialogFragment[] dialog = new DialogFragment[1];
        waitUntil("the password dialog", () -> (dialog[0] = (DialogFragment) room.getSupportFragmentManager()
                .findFragmentByTag("pwdDialog")) != null && dialog[0].getView() != null);
        return dialog[0];
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneEnters() {
        StubServer server = RoomTestSupport.server();
        long owner = RoomTestSupport.newOwnerWithRoom("6688");
        long guest = RoomTestSupport.newUser();

        // A wrong password ends with this screen finishing, a toast, and no room info or voice
        // channel left behind.
        AVRoomActivity refused = RoomTestSupport.start(owner);
        DialogFragment dialog = passwordDialog(refused);
        ((EditText) dialog.getView().findViewById(R.id.pic_login_input)).setText("1234");
        tap(dialog.getView().findViewById(R.id.btn_confirm));
        waitUntil("the refusal", refused::isFinishing);
        assertEquals("房间密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(AvRoomDataManager.get().mCurrentRoomInfo);
        assertFalse(RtcEngineManager.get().isInChannel());

        // The second attempt uses a new screen, and the guest must still be outside the room
        // before the right password goes in.
        AVRoomActivity room = RoomTestSupport.start(owner);
        dialog = passwordDialog(room);
        assertFalse(server.roomMembers(owner).contains(guest));
        ((EditText) dialog.getView().findViewById(R.id.pic_login_input)).setText("6688");
        tap(dialog.getView().findViewById(R.id.btn_confirm));

        RoomTestSupport.waitUntilShown(room, owner);
        assertTrue(server.roomMembers(owner).contains(guest));
    }

    @Test
    public void theOwnerEntersTheirOwnPasswordRoomWithoutAPassword() {
        StubServer server = RoomTestSupport.server();
        long owner = RoomTestSupport.newOwnerWithRoom("6688");

        AVRoomActivity room = RoomTestSupport.enter(owner);
        // The owner is not asked for their own room's password, so no pwdDialog fragment exists
        // after entering.
        assertNull(room.getSupportFragmentManager().findFragmentByTag("pwdDialog"));
        assertTrue(server.roomMembers(owner).contains(owner));
    }

    @Test
    public void anEmptyPasswordIsAskedFor() {
        StubServer server = RoomTestSupport.server();
        long owner = RoomTestSupport.newOwnerWithRoom("6688");
        long guest = RoomTestSupport.newUser();

        DialogFragment dialog = passwordDialog(RoomTestSupport.start(owner));
        // Confirming with the field left empty keeps the dialog added, shows a toast and puts no
        // one into the room.
        tap(dialog.getView().findViewById(R.id.btn_confirm));

        assertEquals("请输入房间密码", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());
        assertFalse(server.roomMembers(owner).contains(guest));
    }

    @Test
    public void exitFromTheMoreMenuLeavesTheRoom() {
        StubServer server = RoomTestSupport.server();
        long owner = RoomTestSupport.newOwnerWithRoom("");
        long guest = RoomTestSupport.newUser();
        AVRoomActivity room = RoomTestSupport.enter(owner);

        tap(RoomTestSupport.chatRoom(room).findViewById(R.id.iv_room_more));
        // Leaving through the more-menu removes the guest from the server's member list, finishes
        // the screen, and clears the local room and voice state.
        RoomTestSupport.clickInLatestDialog("退出房间");

        waitUntil("the guest to leave", () -> !server.roomMembers(owner).contains(guest));
        assertTrue(room.isFinishing());
        assertNull(AvRoomDataManager.get().mCurrentRoomInfo);
        assertFalse(RtcEngineManager.get().isInChannel());
    }

    @Test
    public void minimizeKeepsTheRoomAndTheFloatingAvatarReentersIt() {
        StubServer server = RoomTestSupport.server();
        long owner = RoomTestSupport.newOwnerWithRoom("");
        RoomTestSupport.setFace(owner);  // the floating avatar shows the owner's face
        long guest = RoomTestSupport.newUser();
        AVRoomActivity room = RoomTestSupport.enter(owner);

        tap(RoomTestSupport.chatRoom(room).findViewById(R.id.iv_room_more));
        // Minimizing finishes the screen but keeps the guest in both the server's room and the
        // voice channel.
        RoomTestSupport.clickInLatestDialog("最小化");
        assertTrue(room.isFinishing());
        assertTrue(server.roomMembers(owner).contains(guest));
        assertTrue(RtcEngineManager.get().isInChannel());

        // The floating avatar lives on the main screen that RoomTestSupport holds; tapping it
        // starts a new room screen for the same room.
        android.view.View avatar = RoomTestSupport.main.findViewById(R.id.avatar_image);
        waitUntil("the floating avatar", avatar::isShown);
        tap(avatar);
        AVRoomActivity again = RoomTestSupport.nextRoomScreen();
        RoomTestSupport.waitUntilShown(again, owner);
        assertTrue(server.roomMembers(owner).contains(guest));
    }
}
