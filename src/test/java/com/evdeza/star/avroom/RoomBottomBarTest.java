package com.evdeza.star.avroom;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.RtcEngineManager;
import com.evdeza.xchat_core.room.face.IFaceCore;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evladex.star.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The room's bottom bar: send a text message (job 28), send an animated face (job 29), mute my mic and the room
 * sound (job 31).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomBottomBarTest {

    /** The messages the IM room holds, newest first. */
    private static List<ChatRoomMessage> imHistory() {
        List<ChatRoomMessage> out = new ArrayList<>();
        boolean[] done = new boolean[1];
        NIMClient.getService(ChatRoomService.class)
                .pullMessageHistory(String.valueOf(AvRoomDataManager.get().mCurrentRoomInfo.getRoomId()),
                        System.currentTimeMillis() + 1000, 50)
                .setCallback(new RequestCallbackWrapper<List<ChatRoomMessage>>() {
                    @Override
                    public void onResult(int code, List<ChatRoomMessage> result, Throwable exception) {
                        if (result != null) {
                            out.addAll(result);
                        }
                        done[0] = true;
                    }
                });
        waitUntil("the IM history", () -> done[0]);
        return out;
    }

    private static AVRoomActivity ownerInOwnRoom() {
        long owner = RoomTestSupport.newUserWithOpenRoom();
        AVRoomActivity room = RoomTestSupport.enter(owner);
        waitUntil("the owner's seat", () -> AvRoomDataManager.get().isOnMic(String.valueOf(owner)));
        return room;
    }

    @Test
    public void aTextMessageGoesToTheRoomAndShowsInTheMessageList() {
        long owner = RoomTestSupport.newOwnerWithRoom("");
        RoomTestSupport.newUser();
        View chat = RoomTestSupport.chatRoom(RoomTestSupport.enter(owner));

        chat.findViewById(R.id.room_send_msg).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input)).setText("大家好");
        input.findViewById(R.id.tv_confirm).performClick();

        waitUntil("the message in the list", () -> RoomTestSupport.findText(chat.findViewById(R.id.message_view), "大家好"));
        boolean inIm = false;
        for (ChatRoomMessage m : imHistory()) {
            inIm |= "大家好".equals(m.getContent());
        }
        assertTrue(inIm);
    }

    @Test
    public void aFaceFromTheFaceButtonPlaysForTheRoom() {
        View chat = RoomTestSupport.chatRoom(ownerInOwnRoom());

        chat.findViewById(R.id.icon_room_face).performClick();
        waitUntil("the faces", () -> RoomTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "骰子"));
        RoomTestSupport.clickInLatestDialog("骰子");

        waitUntil("the face to play", () -> CoreManager.getCore(IFaceCore.class).isShowingFace());
        assertEquals(9, ((com.evdeza.xchat_core.im.custom.bean.CustomAttachment) imHistory().get(0).getAttachment()).getFirst());
    }

    @Test
    public void aFaceNeedsASeat() {
        long owner = RoomTestSupport.newOwnerWithRoom("");
        RoomTestSupport.newUser();
        View chat = RoomTestSupport.chatRoom(RoomTestSupport.enter(owner));

        chat.findViewById(R.id.icon_room_face).performClick();
        waitUntil("the faces", () -> RoomTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "骰子"));
        RoomTestSupport.clickInLatestDialog("骰子");

        assertEquals("上麦才能发表情哦", ShadowToast.getTextOfLatestToast());
        assertFalse(CoreManager.getCore(IFaceCore.class).isShowingFace());
    }

    @Test
    public void theMicAndSpeakerButtonsMuteMyMicAndTheRoom() {
        View chat = RoomTestSupport.chatRoom(ownerInOwnRoom());
        assertFalse(RtcEngineManager.get().isAudienceRole);
        assertTrue(RtcEngineManager.get().isSpeaking());

        chat.findViewById(R.id.icon_room_open_mic).performClick();
        chat.findViewById(R.id.icon_room_open_remote_mic).performClick();

        assertTrue(RtcEngineManager.get().isMute);
        assertFalse(RtcEngineManager.get().isSpeaking());
        assertTrue(RtcEngineManager.get().isRemoteMute);
        assertFalse(chat.findViewById(R.id.icon_room_open_mic).isSelected());
    }
}
