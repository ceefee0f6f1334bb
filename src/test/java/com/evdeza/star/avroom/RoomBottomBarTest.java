/*
 * Robolectric tests for the room screen's bottom bar: sending a face from the face dialog,
 * refusing a face once the sender is off the seat, sending text from the input dialog, and muting
 * one's own mic and the room's sound. Results are checked both in the app's managers and, through
 * imHistory, in the IM chat room's message history, whose first entry is the message just sent.
 */
package com.evdeza.star.avroom;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evdeza.xchat_core.manager.RtcEngineManager;

import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.face.IFaceCore;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evladex.star.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import org.junit.Test;
import stubserver.StubServer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import static com.evdeza.star.testsupport.AppTestSupport.tap;
import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The room's bottom bar: chat (job 28), send an animated face (job 29), mute my mic or the room sound (job 31).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomBottomBarTest {

    /** The messages the IM room holds, newest first. */
    private static List<ChatRoomMessage> imHistory() {
        // Asks the IM service for up to 50 messages of the current chat room, counting back from
        // one second in the future so that a message stamped just now falls within range. The
        // callback fills the list, and the wait blocks until the callback has run.
        List<ChatRoomMessage> out = new ArrayList<>();
        boolean[] done = new boolean[1];
        NIMClient.getService(ChatRoomService.class)
                .pullMessageHistory(String.valueOf(AvRoomDataManager.get().mCurrentRoomInfo.getRoomId()),
                        System.currentTimeMillis() + 1000, 50)
                .setCallback(new RequestCallbackWrapper<List<ChatRoomMessage>>() {
                    @Override
                    public void onResult(int code, List<ChatRoomMessage> result, Throwable exception) {
                        // A failed pull gives a null result; the list then stays empty, but done
                        // is still set, so the wait ends.
                        if (result != null) {
                            out.addAll(result);
                        }
                        done[0] = true;
                    }
                });
        waitUntil("the IM history", () -> done[0]);
        return out;
    }

    @Test
    public void aFaceFromTheFaceButtonPlaysForTheRoom() {
        // The sender starts on a seat, which aFaceNeedsASeat shows a face requires.
        View chat = RoomTestSupport.chatRoom(RoomTestSupport.guestOnASeat());

        tap(chat.findViewById(R.id.icon_room_face));
        // The face entries fill the dialog after it opens, so the wait looks for 骰子 before
        // clicking it.
        waitUntil("the faces", () -> RoomTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "骰子"));
        RoomTestSupport.clickInLatestDialog("骰子");

        waitUntil("the face to play", () -> CoreManager.getCore(IFaceCore.class).isShowingFace());
        // The face goes out as a custom attachment in the IM room, and its first field is read
        // from the newest message.
        assertEquals(9, ((com.evdeza.xchat_core.im.custom.bean.CustomAttachment) imHistory().get(0).getAttachment()).getFirst());
    }

    @Test
    public void aFaceNeedsASeat() {
        View chat = RoomTestSupport.chatRoom(RoomTestSupport.guestOnASeat());

        tap(chat.findViewById(R.id.icon_room_face));
        waitUntil("the faces", () -> RoomTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "骰子"));
        // the seat is lost while the faces show (the guest is taken off it on the server)
        IAuthCore auth = CoreManager.getCore(IAuthCore.class);
        // Takes the user off the seat at the server, with their own uid and ticket, while the face
        // dialog stays open; the wait then lets the local seat data catch up.
        RoomExtrasTestSupport.post("room/downMic", new FormBody.Builder().add("uid", String.valueOf(auth.getCurrentUid()))
                .add("ticket", auth.getTicket()).add("roomUid", String.valueOf(AvRoomDataManager.get().mCurrentRoomInfo.getUid())).build());
        waitUntil("off the seat", () -> !AvRoomDataManager.get().isOnMic(String.valueOf(auth.getCurrentUid())));
        RoomTestSupport.clickInLatestDialog("骰子");

        // Clicking the face now only shows a toast, and no face plays.
        assertEquals("上麦才能发表情哦", ShadowToast.getTextOfLatestToast());
        assertFalse(CoreManager.getCore(IFaceCore.class).isShowingFace());
    }

    @Test
    public void aTextFromTheInputBoxShowsInTheRoomChat() {
        long owner = RoomTestSupport.newOwnerWithRoom("");
        RoomTestSupport.newUser();
        View chat = RoomTestSupport.chatRoom(RoomTestSupport.enter(owner));

        tap(chat.findViewById(R.id.room_send_msg));
        // The send button opens an input dialog, and its confirm button sends the typed text.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input)).setText("大家晚上好");
        tap(input.findViewById(R.id.tv_confirm));

        // Waits for the text in a shown view under the message list, then checks that the IM room
        // holds it as the newest message.
        waitUntil("the message in the chat", () -> shows(chat.findViewById(R.id.message_view), "大家晚上好"));
        assertEquals("大家晚上好", imHistory().get(0).getContent());
    }

    /**
     * Depth-first search of the view tree for a shown TextView whose text contains the given text;
     * for a view that is not a group, the loop ends at once.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof android.widget.TextView && v.isShown() && ((android.widget.TextView) v).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theMicAndSoundButtonsMuteMeAndTheRoom() {
        View chat = RoomTestSupport.chatRoom(RoomTestSupport.guestOnASeat());
        ImageView mic = chat.findViewById(R.id.icon_room_open_mic);
        // Waits until the mic button is shown and has its click listener, since the tap below
        // needs both.
        waitUntil("the mic button", () -> mic.isShown() && mic.hasOnClickListeners());
        // The drawable's source resource tells the open and closed mic icons apart.
        assertEquals(R.drawable.icon_room_open_mic, shadowOf(mic.getDrawable()).getCreatedFromResId());

        tap(mic);
        assertEquals(R.drawable.icon_room_close_mic, shadowOf(mic.getDrawable()).getCreatedFromResId());
        assertFalse(RtcEngineManager.get().isSpeaking());
        tap(chat.findViewById(R.id.icon_room_open_remote_mic));
        assertTrue(RtcEngineManager.get().isRemoteMute);
        // After the room sound button, remote audio is muted and the room's uid is no longer
        // audible.
        assertFalse(RtcEngineManager.get().isRemoteAudible(Long.parseLong(AvRoomDataManager.get().mCurrentRoomInfo.getUid() + "")));
    }
}
