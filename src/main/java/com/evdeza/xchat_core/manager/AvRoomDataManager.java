/*
 * Holds the state of the room the current user is in, as one shared singleton that other managers
 * read and write directly through its public fields. The seat queue map, keyed by seat, is the
 * core. Seat lookups scan it and match a user either by the attached chat room member's account or
 * by the attached user info id. Identity checks compare accounts with the logged-in uid from the
 * auth core and with the owner uid in the current room info, so owner checks return false once
 * release has cleared that info.
 */
package com.evdeza.xchat_core.manager;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.SparseArray;

import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;

/**
 * 当前所在房间的全局数据：房间信息、麦序、成员（房主/管理员/全部成员）以及一些房间内的开关。
 * 这里的“Owner”指当前登录用户自己，“RoomOwner”指房主。
 */
public final class AvRoomDataManager {

    /** 不在麦上时 getMicPosition 的返回值 */
    public static final int NOT_ON_MIC = Integer.MIN_VALUE;

    /**
     * Holder class: the instance is created when get() first touches Helper, so construction is
     * lazy and relies on the JVM's class initialisation lock.
     */
    private static final class Helper {
        private static final AvRoomDataManager INSTANCE = new AvRoomDataManager();
    }

    public static AvRoomDataManager get() {
        return Helper.INSTANCE;
    }

    /** 当前房间信息，null 表示不在任何房间 */
    public RoomInfo mCurrentRoomInfo;
    /** 麦序：key 为麦位（-1 为房主位） */
    public SparseArray<RoomQueueInfo> mMicQueueMemberMap = new SparseArray<>();
    /** 各麦位在窗口中的坐标，用于礼物飞行动画 */
    public SparseArray<Point> mMicPointMap = new SparseArray<>();
    /** 当前用户自己在聊天室中的成员信息 */
    public ChatRoomMember mOwnerMember;
    /** 房间创建者（房主）的成员信息 */
    public ChatRoomMember mRoomCreateMember;
    /**
     * Admin list. Adding, removing and the admin lookup all lock on the list itself, while
     * getChatRoomMember iterates a copy.
     */
    public final List<ChatRoomMember> mRoomManagerList = new ArrayList<>();
    public final List<ChatRoomMember> mRoomFixedMemberList = new ArrayList<>();
    /**
     * Full member list. getChatRoomMember and the extension update iterate copies of it, and
     * clearMembers empties it.
     */
    public final List<ChatRoomMember> mRoomAllMemberList = new ArrayList<>();

    /** 第一次上麦时需要先把麦克风静音，之后不再自动处理 */
    public boolean mIsNeedOpenMic;
    /** 是否播放礼物特效（本地开关） */
    public boolean mIsNeedGiftEffect = true;
    /** 推荐房间列表是否需要重新加载 */
    public boolean shouldReloadRecommends;
    /** 用户是否手动改过礼物特效开关 */
    public boolean haveSelfChange;

    private AvRoomDataManager() {
    }

    private static long currentUid() {
        return CoreManager2.getCore(IAuthCore.class).getCurrentUid();
    }

    /**
     * 退出房间后释放所有房间数据：离开聊天室和音频、清空消息、成员与麦序。
     */
    public synchronized void release() {
        // The room id is read before mCurrentRoomInfo is cleared below, so this exit call must
        // stay ahead of that assignment. With no room info, only the audio channel and local data
        // are torn down.
        if (mCurrentRoomInfo != null) {
            IMNetEaseManager.get().exitRoom(String.valueOf(mCurrentRoomInfo.getRoomId()));
        }
        RtcEngineManager.get().leaveChannel();
        IMNetEaseManager.get().clear();
        clearMembers();
        mMicQueueMemberMap.clear();
        mCurrentRoomInfo = null;
        // These flags go back to their initial values, with gift effects on, so the next room
        // starts from the same settings.
        mIsNeedOpenMic = false;
        haveSelfChange = false;
        mIsNeedGiftEffect = true;
    }

    public void clearMembers() {
        mOwnerMember = null;
        mRoomCreateMember = null;
        mRoomManagerList.clear();
        mRoomFixedMemberList.clear();
        mRoomAllMemberList.clear();
    }

    /**
     * 是否第一次进房或者要切换到别的房间（roomUid 为房主 uid）
     */
    public boolean isFirstEnterRoomOrChangeOtherRoom(long roomUid) {
        // Re-entering a room with the same owner gives false. Example: with a current owner uid of
        // 500, roomUid 500 gives false and 600 gives true.
        return mCurrentRoomInfo == null || mCurrentRoomInfo.getUid() != roomUid;
    }

    // ---------- 身份判断 ----------

    /** account 是否是当前登录用户自己 */
    public boolean isOwner(String account) {
        // A null or empty account never counts as the current user; otherwise it must equal the
        // decimal form of the current uid, e.g. "123" for uid 123.
        return !TextUtils.isEmpty(account) && Objects.equals(account, String.valueOf(currentUid()));
    }

    public boolean isOwner(long uid) {
        return uid == currentUid();
    }

    /** 当前登录用户是否是房主 */
    public boolean isRoomOwner() {
        return isRoomOwner(currentUid());
    }

    /** account 是否是房主 */
    public boolean isRoomOwner(String account) {
        // Compares as strings, so a null account or the absence of a current room gives false.
        return mCurrentRoomInfo != null && Objects.equals(String.valueOf(mCurrentRoomInfo.getUid()), account);
    }

    public boolean isRoomOwner(long uid) {
        return mCurrentRoomInfo != null && mCurrentRoomInfo.getUid() == uid;
    }

    /** 当前登录用户是否是管理员 */
    public boolean isRoomAdmin() {
        return isRoomAdmin(String.valueOf(currentUid()));
    }

    public boolean isRoomAdmin(long uid) {
        return isRoomAdmin(String.valueOf(uid));
    }

    /**
     * Linear search by account under the list lock; empty accounts are rejected before locking.
     */
    public boolean isRoomAdmin(String account) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        synchronized (mRoomManagerList) {
            for (ChatRoomMember member : mRoomManagerList) {
                if (Objects.equals(member.getAccount(), account)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 既不是房主也不是管理员的普通用户（游客） */
    public boolean isGuess(String account) {
        // An empty account gives true here, since both checks return false for it.
        return !isRoomOwner(account) && !isRoomAdmin(account);
    }

    // ---------- 成员 ----------

    public void addAdminMember(ChatRoomMember member) {
        if (member == null || TextUtils.isEmpty(member.getAccount())) {
            return;
        }
        synchronized (mRoomManagerList) {
            // An existing entry with the same account is replaced in place, keeping its position,
            // so this method never adds a duplicate account; otherwise the member is appended.
            ListIterator<ChatRoomMember> iterator = mRoomManagerList.listIterator();
            while (iterator.hasNext()) {
                if (Objects.equals(iterator.next().getAccount(), member.getAccount())) {
                    iterator.set(member);
                    return;
                }
            }
            mRoomManagerList.add(member);
        }
    }

    public void removeManagerMember(String account) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        synchronized (mRoomManagerList) {
            // Removes every entry with the account, not only the first.
            ListIterator<ChatRoomMember> iterator = mRoomManagerList.listIterator();
            while (iterator.hasNext()) {
                if (Objects.equals(iterator.next().getAccount(), account)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 按账号查找房间成员：先查自己、麦上成员，再查全部成员列表；找不到返回 null。
     */
    public ChatRoomMember getChatRoomMember(String account) {
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        // Lookup order is self, then seat occupants, then the full member list, then admins, and
        // the first match wins. A seat's member object therefore shadows another object for the
        // same account in the lists.
        if (mOwnerMember != null && Objects.equals(mOwnerMember.getAccount(), account)) {
            return mOwnerMember;
        }
        RoomQueueInfo queueInfo = getRoomQueueMemberInfoByAccount(account);
        if (queueInfo != null && queueInfo.mChatRoomMember != null) {
            return queueInfo.mChatRoomMember;
        }
        for (ChatRoomMember member : new ArrayList<>(mRoomAllMemberList)) {
            if (Objects.equals(member.getAccount(), account)) {
                return member;
            }
        }
        for (ChatRoomMember member : new ArrayList<>(mRoomManagerList)) {
            if (Objects.equals(member.getAccount(), account)) {
                return member;
            }
        }
        return null;
    }

    /**
     * 更新麦上及成员列表里该账号的扩展信息（贵族、等级、座驾等）
     */
    public void updateQueueChatRoomMemberExtension(String account, Map<String, Object> extension) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        // Every seat holding the account gets the extension, as do matching full-list members and
        // the self member; the admin list is not touched.
        for (int i = 0; i < mMicQueueMemberMap.size(); i++) {
            RoomQueueInfo queueInfo = mMicQueueMemberMap.valueAt(i);
            if (queueInfo != null && queueInfo.mChatRoomMember != null
                    && Objects.equals(queueInfo.mChatRoomMember.getAccount(), account)) {
                queueInfo.mChatRoomMember.setExtension(extension);
            }
        }
        for (ChatRoomMember member : new ArrayList<>(mRoomAllMemberList)) {
            if (Objects.equals(member.getAccount(), account)) {
                member.setExtension(extension);
            }
        }
        if (mOwnerMember != null && Objects.equals(mOwnerMember.getAccount(), account)) {
            mOwnerMember.setExtension(extension);
        }
    }

    // ---------- 麦序 ----------

    public RoomQueueInfo getRoomQueueMemberInfoByMicPosition(int micPosition) {
        return mMicQueueMemberMap.get(micPosition);
    }

    public RoomQueueInfo getRoomQueueMemberInfoByAccount(String account) {
        int position = getMicPosition(account);
        // NOT_ON_MIC is checked first because any other value, including -1 for the owner seat, is
        // a real key.
        return position == NOT_ON_MIC ? null : mMicQueueMemberMap.get(position);
    }

    /**
     * 用户所在麦位，不在麦上返回 {@link #NOT_ON_MIC}
     */
    public int getMicPosition(long uid) {
        return getMicPosition(String.valueOf(uid));
    }

    /**
     * SparseArray keeps its keys sorted, so the scan runs from seat -1 upward and returns the
     * lowest seat holding the account. A seat matches by its member account or, failing that, by
     * the user info id, so a seat filled only with user info still counts.
     */
    public int getMicPosition(String account) {
        if (TextUtils.isEmpty(account)) {
            return NOT_ON_MIC;
        }
        for (int i = 0; i < mMicQueueMemberMap.size(); i++) {
            RoomQueueInfo queueInfo = mMicQueueMemberMap.valueAt(i);
            if (queueInfo == null) {
                continue;
            }
            if (queueInfo.mChatRoomMember != null && Objects.equals(queueInfo.mChatRoomMember.getAccount(), account)) {
                return mMicQueueMemberMap.keyAt(i);
            }
            if (queueInfo.userInfoBean != null && Objects.equals(queueInfo.userInfoBean.userId, account)) {
                return mMicQueueMemberMap.keyAt(i);
            }
        }
        return NOT_ON_MIC;
    }

    public boolean isOnMic(long uid) {
        return getMicPosition(uid) != NOT_ON_MIC;
    }

    public boolean isOnMic(String account) {
        return getMicPosition(account) != NOT_ON_MIC;
    }

    /** 当前登录用户是否在麦上 */
    public boolean isOwnerOnMic() {
        return isOnMic(currentUid());
    }
}
