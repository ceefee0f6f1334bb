/*
 * Lists chat-room members with avatar, nickname and an action label supplied by the caller.
 * Tapping the label hands that member to an OnRemoveClickListener. The adapter itself is the
 * single click listener for every row's label, and it finds the member through the tag that
 * onBindViewHolder puts on the view.
 */
package com.evdeza.star.avroom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.star.common.widget.CircleImageView;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

public class RoomMemberAdapter extends RecyclerView.Adapter<RoomMemberAdapter.MemberViewHolder>
        implements View.OnClickListener {

    private List<ChatRoomMember> members = new ArrayList<>();

    /**
     * One label shared by every row, fixed at construction.
     */
    private String removeText;

    private OnRemoveClickListener listener;
    private Context context;

    public RoomMemberAdapter(Context context, String text) {
        this.context = context;
        this.removeText = text;
    }

    /**
     * Copies the given members into the adapter's own list, so later changes to the caller's list
     * are not shown. Null or empty input leaves the adapter empty.
     */
    public void setMembers(List<ChatRoomMember> members) {
        this.members.clear();
        if (members != null && members.size() > 0) {
            this.members.addAll(members);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks on views that carry no member tag.
        if (v.getTag() == null || !(v.getTag() instanceof ChatRoomMember)) {
            return;
        }
        ChatRoomMember member = (ChatRoomMember) v.getTag();
        if (listener != null) {
            listener.onMemberClick(member);
        }
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_room_normal, parent, false);
        return new MemberViewHolder(view);
    }

    /**
     * Returns the live internal list. Changes made through it are not drawn until a notify call is
     * made.
     */
    public List<ChatRoomMember> getMembers() {
        return members;
    }

    public void setOnRemoveListener(OnRemoveClickListener listener) {
        this.listener = listener;
    }

    @Override public void onBindViewHolder(MemberViewHolder holder, int position) {
        ChatRoomMember member = members.get(position);
        holder.nickView.setText(member.getNick());
        holder.removeView.setText(removeText);
        // The tag is set again on each bind, so a recycled label always refers to the member it
        // currently shows.
        holder.removeView.setTag(member);
        holder.removeView.setOnClickListener(this);

        // Uses the context given to the constructor rather than the view's context.
        ImageLoadUtils.loadAvatar(context, member.getAvatar(), holder.avatarView);
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private TextView nickView;
        private TextView removeView;

        public MemberViewHolder(View itemView) {
            super(itemView);

            avatarView = (CircleImageView) itemView.findViewById(R.id.avatar);
            nickView = (TextView) itemView.findViewById(R.id.nick);
            removeView = (TextView) itemView.findViewById(R.id.remove_operation);
        }
    }

    public interface OnRemoveClickListener {
        void onMemberClick(ChatRoomMember member);
    }
}
