/*
 * Shows a ranked strip of user avatars in which rank is the list position. setUsers copies the
 * given users into the adapter's own list and refreshes it. Each bind loads the avatar, picks a
 * border color by position and shows the crown only on the first row.
 */
package com.evdeza.star.avroom.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdeza.star.common.widget.CircleImageView;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

public class RoomTopAvatarAdapter extends RecyclerView.Adapter<RoomTopAvatarAdapter.TopAvatarViewHolder> {

    private List<UserInfo> users = new ArrayList<>();

    /**
     * Null or empty input clears the strip. Otherwise the users are copied in their given order,
     * which sets their rank.
     */
    public void setUsers(List<UserInfo> users) {
        this.users.clear();
        if (users != null && users.size() > 0) {
            this.users.addAll(users);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public TopAvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_room_top_avatar, parent, false);
        return new TopAvatarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TopAvatarViewHolder holder, int position) {
        UserInfo userInfo = users.get(position);

        ImageLoadUtils.loadAvatar(holder.avatarView.getContext(), userInfo.getAvatar(), holder.avatarView);

        // Indexes 0, 1 and 2 get a rank border color; other rows get a transparent one.
        switch (position) {
            case 0:
                holder.avatarView.setBorderColor(Color.parseColor("#FFBC00"));
                break;
            case 1:
                holder.avatarView.setBorderColor(Color.parseColor("#C7C7C7"));
                break;
            case 2:
                holder.avatarView.setBorderColor(Color.parseColor("#C68247"));
                break;
            default:
                // The transparent case matters for recycling: without it, a holder once bound at
                // index 0 to 2 would keep its colored border at a later position.
                holder.avatarView.setBorderColor(Color.TRANSPARENT);
                break;
        }
        // GONE is set explicitly so a recycled holder that once showed the crown at index 0 hides
        // it elsewhere.
        holder.crownView.setVisibility(position==0?View.VISIBLE:View.GONE);
    }

    public class TopAvatarViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private ImageView crownView;

        public TopAvatarViewHolder(View itemView) {
            super(itemView);

            avatarView = (CircleImageView) itemView.findViewById(R.id.avatar);
            crownView = (ImageView) itemView.findViewById(R.id.crown);
        }
    }
}
