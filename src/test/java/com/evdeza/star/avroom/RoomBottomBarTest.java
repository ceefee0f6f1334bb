package com.evdeza.star.avroom;

import android.view.View;

import com.evdeza.star.avroom.activity.AVRoomActivity;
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

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The room's bottom bar: send an animated face (job 29).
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

    @Test
    public void aFaceFromTheFaceButtonPlaysForTheRoom() {
        View chat = RoomTestSupport.chatRoom(RoomTestSupport.guestOnASeat());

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
        waitUntil("the faces", () -> !CoreManager.getCore(IFaceCore.class).getFaceInfos().isEmpty());
        View chat = RoomTestSupport.chatRoom(RoomTestSupport.enter(owner));

        chat.findViewById(R.id.icon_room_face).performClick();
        waitUntil("the faces", () -> RoomTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "骰子"));
        RoomTestSupport.clickInLatestDialog("骰子");

        assertEquals("上麦才能发表情哦", ShadowToast.getTextOfLatestToast());
        assertFalse(CoreManager.getCore(IFaceCore.class).isShowingFace());
    }

}
