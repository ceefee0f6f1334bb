/*
 * Shows followed users as a row of cards, each binding avatar, nickname and a running live icon
 * from a private copy of the list given to the constructor. Margins depend on position, so the
 * row's outer edges get wider spacing than the gaps between cards. Tapping a card asks the room
 * core for that user's room; the click handler does nothing else here.
 */
package com.evdeza.star.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.star.common.widget.CircleImageView;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.ui.widget.LivingIconView;
import com.evdeza.star.ui.widget.marqueeview.Utils;
import com.evdeza.xchat_core.home.bean.FollowInfo;
import com.evdeza.xchat_core.room.IRoomCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 首页关注直播间的适配器 </p>
 *
 */
public class FollowRoomAdapter extends RecyclerView.Adapter<FollowRoomAdapter.FollowRoomViewHolder> {

    private List<FollowInfo> follows = new ArrayList<>();
    private Context context;

    public FollowRoomAdapter(Context context, List<FollowInfo> follows) {
        this.context = context;
        if (follows != null && follows.size() > 0) {
            // Only the entries are copied, so later changes to the caller's list do not alter the
            // item count; null or empty input leaves the list empty.
            this.follows.addAll(follows);
        }
    }

    @Override
    public void onBindViewHolder(FollowRoomViewHolder holder, int position) {
        FollowInfo info = follows.get(position);
        // A null entry returns before any view of the row is touched.
        if (info == null) return;
        ImageLoadUtils.loadImage(context, info.getHeadUrl(), holder.avatar);
        holder.nickname.setText(info.getNickName());
        holder.livingView.start();

        // The cast needs content_layout to be the item's root view, since only a view attached
        // directly to the RecyclerView carries RecyclerView.LayoutParams; any other parent type
        // throws ClassCastException.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.contentLayout.getLayoutParams();
        // Outer edges get 16dp and inner gaps 10dp: with three items, position 0 gets left 16 and
        // right 10, position 2 gets left 10 and right 16, and a lone item gets 16 on both sides.
        layoutParams.leftMargin = Utils.dip2px(context, position == 0 ? 16 : 10);
        layoutParams.rightMargin = Utils.dip2px(context, position == follows.size() - 1 ? 16 : 10);
        holder.contentLayout.setLayoutParams(layoutParams);

        holder.contentLayout.setOnClickListener(v -> {
            //获取该用户所在的房间
            CoreManager2.getCore(IRoomCore.class).getUserRoom(info.getUserId());
        });
    }

    @Override
    public int getItemCount() {
        return follows.size();
    }

    @Override
    public FollowRoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_attention_room, parent, false);
        return new FollowRoomViewHolder(convertView);
    }

    public class FollowRoomViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout contentLayout;
        private CircleImageView avatar;
        private TextView nickname;
        private LivingIconView livingView;

        public FollowRoomViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content_layout);
            avatar = itemView.findViewById(R.id.avatar);
            nickname = itemView.findViewById(R.id.nickname);
            livingView = itemView.findViewById(R.id.living_view);
        }
    }
}
