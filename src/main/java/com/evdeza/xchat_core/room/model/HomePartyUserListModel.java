/*
 * Builds the online member list for a chat room from paged SDK member queries and keeps its mic
 * and admin flags current. Each fetched member is wrapped with flags looked up in
 * AvRoomDataManager at fetch time. The update methods copy the list, change the matching entries
 * and return the copy as a Single, so callers replace their list with the result.
 */
package com.evdeza.xchat_core.room.model;

import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.room.bean.OnlineChatMember;
import com.netease.nimlib.sdk.NIMChatRoomSDK;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 房间在线成员列表（聊天室成员分页），以及成员上下麦/设管理员后的本地更新。
 */
public class HomePartyUserListModel extends BaseMvpModel {

    /**
     * Members requested per SDK page.
     */
    private static final int PAGE_SIZE = 50;

    /**
     * 拉取一页在线成员：第一页重新开始，之后从上一页最后一个成员的进房时间往后取。
     */
    public Single<List<OnlineChatMember>> getPageMembers(int page, long roomId, List<OnlineChatMember> oldList, boolean ignored) {
        // Page 1 or an empty old list starts from enterTime 0; later pages pass the enter time of
        // the last member in oldList as the anchor. Example: page 2 with the last member entered
        // at 5000 requests from 5000.
        long time = 0;
        if (page > 1 && oldList != null && !oldList.isEmpty()) {
            ChatRoomMember last = oldList.get(oldList.size() - 1).chatRoomMember;
            // A last row without chatRoomMember, such as one built through the empty constructor,
            // restarts from 0.
            time = last == null ? 0 : last.getEnterTime();
        }
        // Copied into a final local so the lambda can capture it.
        final long enterTime = time;
        // Only GUEST members are queried; Single.create is lazy, so the SDK call happens on
        // subscription.
        return Single.<List<ChatRoomMember>>create(emitter -> NIMChatRoomSDK.getChatRoomService()
                .fetchRoomMembers(String.valueOf(roomId), MemberQueryType.GUEST, enterTime, PAGE_SIZE)
                .setCallback(new RequestCallback<List<ChatRoomMember>>() {
                    @Override
                    public void onSuccess(List<ChatRoomMember> param) {
                        emitter.onSuccess(param == null ? new ArrayList<>() : param);
                    }

                    @Override
                    public void onFailed(int code) {
                        emitter.onError(new Exception("错误码: " + code));
                    }

                    @Override
                    public void onException(Throwable exception) {
                        emitter.onError(exception);
                    }
                }))
                .map(members -> {
                    List<OnlineChatMember> result = new ArrayList<>();
                    // Later pages return oldList followed by the new page as one list with no
                    // duplicate check; page 1 returns only the new page even if oldList is given.
                    if (page > 1 && oldList != null) {
                        result.addAll(oldList);
                    }
                    for (ChatRoomMember member : members) {
                        result.add(toOnlineMember(member));
                    }
                    return result;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Flags reflect AvRoomDataManager at the moment of conversion.
     */
    private OnlineChatMember toOnlineMember(ChatRoomMember member) {
        String account = member.getAccount();
        return new OnlineChatMember(member,
                AvRoomDataManager.get().isOnMic(account),
                AvRoomDataManager.get().isRoomAdmin(account),
                AvRoomDataManager.get().isRoomOwner(account));
    }

    /**
     * 成员上/下麦后更新列表里的麦上标记
     */
    public Single<List<OnlineChatMember>> onMemberDownUpMic(String account, boolean isOnMic, List<OnlineChatMember> members) {
        // Copies the list but not its items, so the flag change is also visible through the
        // caller's original list.
        List<OnlineChatMember> list = members == null ? new ArrayList<>() : new ArrayList<>(members);
        for (OnlineChatMember member : list) {
            // Every row with that account is updated; rows without chatRoomMember are skipped.
            if (member.chatRoomMember != null && Objects.equals(member.chatRoomMember.getAccount(), account)) {
                member.isOnMic = isOnMic;
            }
        }
        return Single.just(list);
    }

    /**
     * 设置/取消管理员后更新列表里的管理员标记
     */
    public Single<List<OnlineChatMember>> onUpdateMemberManager(String account, boolean isManager, List<OnlineChatMember> members) {
        // Same shallow copy and matching as onMemberDownUpMic, applied to isAdmin.
        List<OnlineChatMember> list = members == null ? new ArrayList<>() : new ArrayList<>(members);
        for (OnlineChatMember member : list) {
            if (member.chatRoomMember != null && Objects.equals(member.chatRoomMember.getAccount(), account)) {
                member.isAdmin = isManager;
            }
        }
        return Single.just(list);
    }
}
