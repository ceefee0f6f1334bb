/*
 * Face service contract: catalogue lookup, playing state, sending to all mic seats and handling
 * incoming room messages.
 */
package com.evdeza.xchat_core.room.face;

import com.evdeza.xchat_framework.coremanager.Core;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.List;

/**
 * 房间表情
 */
public interface IFaceCore extends Core {

    FaceInfo findFaceInfoById(int faceId);

    List<FaceInfo> getFaceInfos();

    /** “一起玩”表情 */
    FaceInfo getPlayTogetherFace();

    /** 是否还有表情动画在播放 */
    boolean isShowingFace();

    /** 给麦上所有人各出一个结果，并发到房间 */
    void sendAllFace(FaceInfo faceInfo);

    /** 房间里收到的表情消息（first 9） */
    void onReceiveChatRoomMessages(List<ChatRoomMessage> messages);
}
