/*
 * Compares two chat room member lists for DiffUtil: rows are matched by account, and a matched row
 * counts as unchanged only when its nickname is also equal.
 */
package com.evdeza.star.roomaction;

import android.support.v7.util.DiffUtil;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.List;
import java.util.Objects;

public class MemberDiffCallback extends DiffUtil.Callback{

    private List<ChatRoomMember> oldMembers;
    private List<ChatRoomMember> newMembers;

    public MemberDiffCallback(List<ChatRoomMember> oldMembers, List<ChatRoomMember> newMembers) {
        this.oldMembers = oldMembers;
        this.newMembers = newMembers;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ChatRoomMember oldMember = oldMembers.get(oldItemPosition);
        ChatRoomMember newMember = newMembers.get(newItemPosition);

        // Objects.equals treats two null accounts or two null nicks as equal instead of throwing.
        return Objects.equals(oldMember.getAccount(), newMember.getAccount()) &&
                Objects.equals(oldMember.getNick(), newMember.getNick());
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        String oldAccount = oldMembers.get(oldItemPosition).getAccount();
        String newAccount = newMembers.get(newItemPosition).getAccount();
        return Objects.equals(oldAccount, newAccount);
    }

    @Override
    public int getNewListSize() {
        // A null list counts as empty; diffing from null to three members reports three
        // insertions.
        return newMembers == null ? 0 : newMembers.size();
    }

    @Override
    public int getOldListSize() {
        return oldMembers == null? 0 : oldMembers.size();
    }
}
