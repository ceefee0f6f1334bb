/*
 * Shows the members held in the room's mic-queue map as a RecyclerView list, leaving out the room
 * owner. loadMicQueue rebuilds the list from AvRoomDataManager's mMicQueueMemberMap and refreshes
 * the whole list. Each bind stamps the holder with the member's mic position from the same
 * manager. findViewForMicPosition later uses that stamp to find the on-screen row for a mic
 * position and return its speaking-indicator view. Row taps go to an optional
 * OnMemberClickListener.
 */
package com.evdeza.star.avroom.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.star.common.widget.CircleImageView;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

public class MicQueueAdapter extends RecyclerView.Adapter<MicQueueAdapter.MicMemberViewHolder> {

    /**
     * Rebuilt in full by loadMicQueue. Its order follows the SparseArray's ascending key order,
     * because valueAt walks the keys in sorted order.
     */
    private List<ChatRoomMember> members = new ArrayList<>();
    private OnMemberClickListener listener;
    /**
     * The value 1 selects the compact row layout; any other value selects the big one.
     */
    private int layoutType;

    public MicQueueAdapter(int type) {
        this.layoutType = type;
    }

    public void setOnMemberClickListener(OnMemberClickListener listener) {
        this.listener = listener;
    }

    @Override public int getItemCount() {
        return members == null?0:members.size();
    }

    /**
     * Clears the list and refills it. Entries with a null mChatRoomMember are skipped, as is the
     * room owner's account. Example: a map with three entries, one with no member, one the owner
     * and one other user, yields a single row.
     */
    public void loadMicQueue() {
        if (members.size() > 0) {
            members.clear();
        }
        SparseArray<RoomQueueInfo> micQueueMembers = AvRoomDataManager.get().mMicQueueMemberMap;
        int length = micQueueMembers.size();
        for (int i=0; i<length; i++) {
            RoomQueueInfo info = micQueueMembers.valueAt(i);
            if (info.mChatRoomMember != null && !AvRoomDataManager.get().isRoomOwner(info.mChatRoomMember.getAccount())) {
                members.add(info.mChatRoomMember);
            }
        }
        // A full refresh is used because the list is replaced wholesale rather than edited item by
        // item.
        notifyDataSetChanged();
    }

    @Override
    public MicMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if(layoutType==1){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_room_user, parent, false);
        }else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_room_user_big, parent, false);
        }
        return new MicMemberViewHolder(view);
    }

    @Override public void onBindViewHolder(MicMemberViewHolder holder, int position) {
        ChatRoomMember member = members.get(position);
        // The mic position is looked up by account and kept on the holder. Rebinding a recycled
        // holder overwrites the value from its previous member, so findViewForMicPosition always
        // matches the member currently shown.
        int micPosition = AvRoomDataManager.get().getMicPosition(member.getAccount());
        holder.bind(micPosition);

        // Holders are recycled, so the speaking image, its animation, the head wear and the badge
        // are cleared first. Without this, a row could keep the previous member's images when the
        // new member has none.
        holder.speakView.setImageDrawable(null);
        holder.speakView.clearAnimation();
        ImageLoadUtils.loadAvatar(holder.avatarView.getContext(), member.getAvatar(), holder.avatarView);
        holder.headWearView.setImageDrawable(null);
        holder.badgeView.setImageDrawable(null);

        String headWearUrl = NobleUtil.getResource("headwear",member);
        String badgeUrl = NobleUtil.getResource("badge",member);
        // At most one decoration is loaded. Head wear wins, and the badge is loaded only when the
        // member has no head-wear URL.
        if(!TextUtils.isEmpty(headWearUrl)){
            NobleUtil.loadResource(headWearUrl,holder.headWearView);
        }else if(!TextUtils.isEmpty(badgeUrl)){
            NobleUtil.loadResource(badgeUrl,holder.badgeView);
        }

        // The listener is replaced on every bind, so a recycled row reports the member it
        // currently shows.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMemberSelected(member);
            }
        });
    }

    static class MicMemberViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private ImageView micView;
        private ImageView headWearView;
        private ImageView badgeView;
        private ImageView speakView;
        // -2 until a mic position is bound
        private int micPosition = -2;

        MicMemberViewHolder(View itemView) {
            super(itemView);

            avatarView = (CircleImageView) itemView.findViewById(R.id.avatar);
            micView = (ImageView) itemView.findViewById(R.id.user_mic);
            headWearView = itemView.findViewById(R.id.iv_head_wear);
            badgeView = itemView.findViewById(R.id.iv_badge);
            speakView = (ImageView) itemView.findViewById(R.id.user_speek);
        }

        public void bind(int micPosition) {
            this.micPosition = micPosition;
        }

        int getMicPosition2() {
            return micPosition;
        }
    }

    public interface OnMemberClickListener {
        void onMemberSelected(ChatRoomMember member);
    }

    /**
     * Scans only the RecyclerView's attached children and returns the speaking view of the first
     * holder whose bound mic position equals position. It returns null when no attached row
     * matches, for example when that member's row is scrolled out of view or is not in the queue.
     */
    public View findViewForMicPosition(RecyclerView recyclerView, int position) {
        int childCount = recyclerView.getChildCount();
        RecyclerView.ViewHolder holder;
        MicMemberViewHolder targetHolder = null;
        for (int i=0; i<childCount; i++) {
            View childView = recyclerView.getChildAt(i);
            holder = recyclerView.getChildViewHolder(childView);
            // Skips any child whose holder is of another type.
            if (!(holder instanceof MicMemberViewHolder)) {
                continue;
            }

            MicMemberViewHolder micHolder = (MicMemberViewHolder) holder;
            if (micHolder.getMicPosition2() == position) {
                targetHolder = micHolder;
                break;
            }
        }

        if (targetHolder == null) {
            return null;
        }

        return targetHolder.speakView;
    }
}
