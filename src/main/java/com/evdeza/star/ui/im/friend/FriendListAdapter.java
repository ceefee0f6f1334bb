/*
 * Lists UserInfo entries in a RecyclerView, showing each user's nickname, a noble-framed avatar,
 * an optional noble badge and an optional level icon. The caller supplies the list with
 * setFriendList and switches send mode with setSend. Neither setter notifies the adapter, so the
 * caller must refresh the view after changing them. Outside send mode, tapping the avatar opens
 * the user's profile and tapping the row opens a one-to-one chat. In send mode those taps do
 * nothing, and the send button instead passes the row's user to the OnItemClickListener set
 * through setRylListener.
 */
package com.evdeza.star.ui.im.friend;

import android.app.Activity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.star.ui.im.avtivity.NimP2PMessageActivity;
import com.evdeza.star.ui.user.UserIndexActivity;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.ui.widget.NobleAvatarView;
import com.evdeza.xchat_core.level.UserLevelVo;
import com.evdeza.xchat_core.noble.NobleInfo;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evladex.star.R;

import java.util.List;

public class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.ViewHolder> {
    /**
     * Null until setFriendList is called, and getItemCount reports 0 in that case. The setter
     * keeps the caller's list object itself, so edits made to that list change what is shown after
     * a refresh.
     */
    private List<UserInfo> friendList;
    private Activity context;
    /**
     * The row click listeners read this field at click time, so changing it also affects rows
     * already bound. The send button's visibility is only applied on the next bind.
     */
    private boolean isSend;
    private OnItemClickListener onItemClickListener;

    public FriendListAdapter(Activity context) {
        this.context = context;
    }

    public List<UserInfo> getFriendList() {
        return friendList;
    }

    @Override
    public int getItemCount() {
        return (friendList == null) ? 0 : friendList.size();
    }

    public void setFriendList(List<UserInfo> friendList) {
        this.friendList = friendList;
    }


    public void setRylListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setSend(boolean send) {
        isSend = send;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Null entries in the list are skipped without binding any view.
        UserInfo item = friendList.get(position);
        if (item == null) {
            return;
        }
        holder.tvUserName.setText(item.getNick());
        holder.mNobleAvatarView.setSize(47, 70, 13);
        holder.mNobleAvatarView.setData(item.getAvatar(), item.getNobleUsers());

        // The badge and the level icon are hidden first and shown only when there is something to
        // load, so a recycled row does not show the previous user's badge or level.
        holder.mNobleBadge.setVisibility(View.GONE);
        NobleInfo nobleUsers = item.getNobleUsers();
        if (nobleUsers != null) {
            // The badge is shown only for noble levels that NobleUtil maps to a non-empty badge
            // name.
            String badge = NobleUtil.getBadgeByLevel(nobleUsers.getLevel());
            if (!TextUtils.isEmpty(badge)) {
                holder.mNobleBadge.setVisibility(View.VISIBLE);
                NobleUtil.loadResource(badge, holder.mNobleBadge);
            }
        }

        UserLevelVo userLevelVo = item.getUserLevelVo();
        holder.mIvUserLevel.setVisibility(View.GONE);
        if (userLevelVo != null) {
            String experUrl = userLevelVo.getExperUrl();
            if (!TextUtils.isEmpty(experUrl)) {
                holder.mIvUserLevel.setVisibility(View.VISIBLE);
                ImageLoadUtils.loadImage(context, experUrl, holder.mIvUserLevel);
            }
        }

        // The listeners are replaced on every bind and capture this position's item, so a recycled
        // holder acts for the user it now shows.
        holder.mNobleAvatarView.setOnClickListener(view -> {
            if (!isSend) {
                UserIndexActivity.start(context, item.getUid());
            }
        });

        holder.container.setOnClickListener(view -> {
            if (!isSend) {
                // The chat is opened by account id, here the numeric uid as a string, so uid 10086
                // gives "10086".
                String accid = String.valueOf(item.getUid());
                NimP2PMessageActivity.start(context, accid);
            }
        });

        if (isSend) {
            holder.tvSend.setVisibility(View.VISIBLE);
            holder.tvSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When no listener has been set, pressing send does nothing.
                    if (onItemClickListener != null) {
                        onItemClickListener.sendListener(item);
                    }
                }
            });
        }
    }
    @Override
    public FriendListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_friend, parent, false);
        return new FriendListAdapter.ViewHolder(view);
    }

    /**
     * Holds the row's views, looked up once from list_item_friend when the holder is created, so
     * binding needs no further lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private NobleAvatarView mNobleAvatarView;
        TextView tvUserName;
        TextView tvSend;
        RelativeLayout container;
        private AppCompatImageView mNobleBadge;
        private AppCompatImageView mIvUserLevel;

        public ViewHolder(View view) {
            super(view);
            mNobleAvatarView = view.findViewById(R.id.noble_avatar_view);
            tvUserName = (TextView) view.findViewById(R.id.tv_userName);
            tvSend = (TextView) view.findViewById(R.id.tv_send);
            container = (RelativeLayout) view.findViewById(R.id.container);
            mNobleBadge = view.findViewById(R.id.iv_user_badge);
            mIvUserLevel = view.findViewById(R.id.iv_user_level);
        }
    }

    /**
     * Callback for the send button in send mode. It receives the UserInfo of the tapped row.
     */
    public interface OnItemClickListener {
        void sendListener(final UserInfo userInfo);
    }
}
