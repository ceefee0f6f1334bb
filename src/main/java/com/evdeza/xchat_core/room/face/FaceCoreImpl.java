/*
 * Keeps the room face catalogue and sends and shows faces. The constructor requests init data, and
 * setFaceComponent parses its face JSON into FaceInfo entries pointed at a versioned local folder.
 * sendAllFace rolls a random result for each occupied mic seat, sends all of them as one custom
 * message, and after a successful send runs the same showFace path that incoming messages with
 * first value 9 take. showFace sets how long a face counts as playing, notifies clients and passes
 * the message on to IMNetEaseManager. faceInfos is only read and replaced inside synchronized
 * methods.
 */
package com.evdeza.xchat_core.room.face;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.im.custom.bean.CustomAttachment;
import com.evdeza.xchat_core.im.custom.bean.FaceAttachment;
import com.evdeza.xchat_core.initial.FaceComponent;
import com.evdeza.xchat_core.initial.InitInfo;
import com.evdeza.xchat_core.initial.InitModel;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 房间表情：表情列表来自初始化配置（faceJson），图片在本地表情目录。
 * 发出表情时本地先算好结果，再作为 9/91 房间消息发出；收到表情消息后通知麦位播放并加入公屏。
 */
public class FaceCoreImpl extends BaseCore implements IFaceCore {

    /** “一起玩”使用的表情 */
    private static final int PLAY_TOGETHER_FACE_ID = 24;

    /**
     * Replaced as a whole by setFaceComponent; readers get copies or single entries under the same
     * lock.
     */
    private final List<FaceInfo> faceInfos = new ArrayList<>();
    private final Random random = new Random();
    /**
     * Epoch milliseconds until which a face counts as playing; 0 means no face has been shown yet.
     */
    private long showingUntil;

    public FaceCoreImpl() {
        loadFaces();
    }

    private void loadFaces() {
        // The callback gets either a result or an error; on an error or missing data the catalogue
        // stays empty.
        InitModel.get().init(true).subscribe((ServiceResult<InitInfo> result, Throwable throwable) -> {
            if (result != null && result.getData() != null) {
                setFaceComponent(result.getData().getFaceJson());
            }
        });
    }

    /**
     * 解析表情配置，表情图片目录为 files/face/版本号
     */
    public synchronized void setFaceComponent(FaceComponent component) {
        // A missing component or empty JSON keeps the current catalogue unchanged.
        if (component == null || TextUtils.isEmpty(component.getJson())) {
            return;
        }
        // FaceInfo 只有 getter，用 Gson 按字段解析
        List<FaceInfo> list = new Gson().fromJson(component.getJson(), new TypeToken<List<FaceInfo>>() {
        }.getType());
        // Gson can return null, for example for the JSON literal null; the old catalogue is then
        // kept.
        if (list == null) {
            return;
        }
        // Example: version 3 gives filesDir/face/3, so entries from a new version look in a new
        // folder.
        String dir = new File(new File(getContext().getFilesDir(), "face"), String.valueOf(component.getVersion())).getAbsolutePath();
        for (FaceInfo info : list) {
            info.setFaceDir(dir);
        }
        // Clear and add happen under the lock, so readers never see a half-filled list.
        faceInfos.clear();
        faceInfos.addAll(list);
    }

    @Override
    public synchronized FaceInfo findFaceInfoById(int faceId) {
        for (FaceInfo info : faceInfos) {
            if (info.getId() == faceId) {
                return info;
            }
        }
        return null;
    }

    @Override
    public synchronized List<FaceInfo> getFaceInfos() {
        // Returns a copy so callers can iterate while the catalogue is being replaced.
        return new ArrayList<>(faceInfos);
    }

    @Override
    public FaceInfo getPlayTogetherFace() {
        return findFaceInfoById(PLAY_TOGETHER_FACE_ID);
    }

    @Override
    public boolean isShowingFace() {
        // True until the longest duration computed by the most recent showFace call has passed.
        return System.currentTimeMillis() < showingUntil;
    }

    @Override
    public void sendAllFace(FaceInfo faceInfo) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // Without a face or a current room nothing is sent.
        if (faceInfo == null || roomInfo == null) {
            return;
        }
        List<FaceReceiveInfo> receiveInfos = new ArrayList<>();
        SparseArray<RoomQueueInfo> queue = AvRoomDataManager.get().mMicQueueMemberMap;
        // Walks every mic seat; empty seats and seats with non-numeric accounts get no result.
        for (int i = 0; i < queue.size(); i++) {
            RoomQueueInfo queueInfo = queue.valueAt(i);
            if (queueInfo == null || queueInfo.mChatRoomMember == null) {
                continue;
            }
            FaceReceiveInfo info = new FaceReceiveInfo();
            try {
                info.setUid(Long.parseLong(queueInfo.mChatRoomMember.getAccount()));
            } catch (NumberFormatException e) {
                continue;
            }
            info.setNick(queueInfo.mChatRoomMember.getNick());
            info.setAvatar(queueInfo.mChatRoomMember.getAvatar());
            info.setFaceId(faceInfo.getId());
            // Each seated user gets an independent roll of the same face.
            info.setResultIndexes(randomResults(faceInfo));
            receiveInfos.add(info);
        }
        // No message is sent when no seat qualified.
        if (receiveInfos.isEmpty()) {
            return;
        }
        // Custom attachment with first 9 and second 91; onReceiveChatRoomMessages picks faces out
        // by the first value.
        FaceAttachment attachment = new FaceAttachment(9, 91);
        attachment.setUid(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
        attachment.setFaceReceiveInfos(receiveInfos);
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(roomInfo.getRoomId()), attachment);
        // The face is shown locally only after the send succeeds, using the sent message and the
        // locally rolled results; on failure the error is printed and nothing is shown.
        IMNetEaseManager.get().sendChatRoomMessage(message, false)
                .subscribe(sent -> showFace(sent, receiveInfos), Throwable::printStackTrace);
    }

    /**
     * 在结果图范围内随机取 resultCount 个结果
     */
    private List<Integer> randomResults(FaceInfo faceInfo) {
        List<Integer> results = new ArrayList<>();
        int start = faceInfo.getResultIndexStart();
        // An end below start is raised to start, so the range always holds at least one index.
        int end = Math.max(start, faceInfo.getResultIndexEnd());
        // A negative count becomes 0, giving an empty list.
        int count = Math.max(faceInfo.getResultCount(), 0);
        List<Integer> pool = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            pool.add(i);
        }
        // Without repeats the shuffled pool gives distinct indexes in random order.
        if (!faceInfo.isCanResultRepeat()) {
            Collections.shuffle(pool, random);
        }
        // Example: start 1, end 3, count 2, no repeats: pool [1,2,3] shuffled to [3,1,2] yields
        // [3,1]. If count is 5, the last two are drawn at random and can repeat earlier values;
        // with repeats allowed every draw is uniform over start to end.
        for (int i = 0; i < count; i++) {
            results.add(faceInfo.isCanResultRepeat() || i >= pool.size()
                    ? start + random.nextInt(end - start + 1) : pool.get(i));
        }
        return results;
    }

    @Override
    public void onReceiveChatRoomMessages(List<ChatRoomMessage> messages) {
        if (messages == null) {
            return;
        }
        for (ChatRoomMessage message : messages) {
            // Skips messages that are not custom or whose attachment is not a CustomAttachment.
            if (message.getMsgType() != MsgTypeEnum.custom || !(message.getAttachment() instanceof CustomAttachment)) {
                continue;
            }
            CustomAttachment attachment = (CustomAttachment) message.getAttachment();
            // Only first value 9 with a FaceAttachment is handled here; other custom messages are
            // ignored.
            if (attachment.getFirst() == 9 && attachment instanceof FaceAttachment) {
                showFace(message, ((FaceAttachment) attachment).getFaceReceiveInfos());
            }
        }
    }

    /**
     * Shared by sent and received faces; an empty list changes nothing, otherwise the playing
     * window is reset from now.
     */
    private void showFace(ChatRoomMessage message, List<FaceReceiveInfo> receiveInfos) {
        if (receiveInfos == null || receiveInfos.isEmpty()) {
            return;
        }
        // Duration is the longest animation plus result time among the faces, and ids missing from
        // the catalogue add nothing. Example: faces of 1500+1000 and 1000+500 give 2500 ms.
        long duration = 0;
        for (FaceReceiveInfo info : receiveInfos) {
            FaceInfo faceInfo = findFaceInfoById(info.getFaceId());
            if (faceInfo != null) {
                duration = Math.max(duration, faceInfo.getAnimationDuration() + faceInfo.getResultDuration());
            }
        }
        // Overwrites rather than extends, so a shorter face arriving later can end the playing
        // window earlier.
        showingUntil = System.currentTimeMillis() + duration;
        // Clients are notified by method name with the full list of results.
        notifyClients(IFaceCoreClient.class, "onReceiveFace", receiveInfos);
        IMNetEaseManager.get().addMessages(message);
    }
}
