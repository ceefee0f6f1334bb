/*
 * Shows users in a RecyclerView, with each row holding an avatar, nickname, gender icon, two level
 * images and a remove control. The adapter owns its own list: setBlackMembers replaces the list's
 * contents and refreshes every row. A click on a row's remove control is forwarded, with that
 * row's user, to the listener registered through setOperationListener.
 */
package com.evdeza.star.ui.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.star.common.widget.CircleImageView;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalBlackListAdapter extends RecyclerView.Adapter<PersonalBlackListAdapter.BlackListHolder> {

    /**
     * Owned by the adapter and never replaced, only cleared and refilled, so getBlackMembers
     * always hands out this same instance.
     */
    private List<UserInfo> mBlackMembers = new ArrayList<>();
    private Context context;
    private RemoveOperationListener operationListener;

    public PersonalBlackListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the live backing list; changing it directly does not notify the RecyclerView.
     */
    public List<UserInfo> getBlackMembers() {
        return mBlackMembers;
    }

    @Override
    public int getItemCount() {
        return 0 == mBlackMembers.size() ? 0 : mBlackMembers.size();
    }

    /**
     * Clears first, so passing null or an empty list leaves the adapter with no rows.
     */
    public void setBlackMembers(List<UserInfo> blackusers) {
        mBlackMembers.clear();
        if (blackusers != null && blackusers.size() > 0) {
            mBlackMembers.addAll(blackusers);
        }
        notifyDataSetChanged();
    }

    public void setOperationListener(RemoveOperationListener bl) {
        this.operationListener = bl;
    }

    @Override
    public void onBindViewHolder(BlackListHolder holder, int position) {


        final UserInfo member = mBlackMembers.get(position);
        holder.nick.setText(member.getNick());
        holder.operation.setTag(member);
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks; the captured member is the user bound at this position.
        holder.operation.setOnClickListener(view -> {
            if (operationListener != null) {
                operationListener.onRemoveOperationClick(member);
            }
        });
        ImageLoadUtils.loadAvatar(context, member.getAvatar(), holder.avatar);
        // Gender 1 shows the male icon; any other value, including 0, shows the female icon.
        if (member.getGender() == 1) {
            holder.sexView.setImageResource(R.drawable.icon_mic_male);
        } else {
            holder.sexView.setImageResource(R.drawable.icon_mic_female);
        }
        // Both level images come from the user's level object and are loaded only when that object
        // is present.
        if (member.getUserLevelVo() != null){
            ImageLoadUtils.loadAvatar(context, member.getUserLevelVo().experUrl, holder.expireLevelView);
            ImageLoadUtils.loadAvatar(context, member.getUserLevelVo().charmUrl, holder.charmLevelView);
        }
    }

    @Override
    public BlackListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_item_personal_black, parent, false);
        return new BlackListHolder(view);
    }

    public class BlackListHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatar;
        private TextView nick;
        private ImageView sexView;
        private ImageView expireLevelView;
        private ImageView charmLevelView;
        private TextView operation;

        public BlackListHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
            nick = (TextView) itemView.findViewById(R.id.nick);
            sexView = itemView.findViewById(R.id.sex);
            expireLevelView = itemView.findViewById(R.id.iv_expire_level);
            charmLevelView = itemView.findViewById(R.id.iv_charm_level);
            operation = itemView.findViewById(R.id.remove_operation);
        }
    }

    /**
     * Implemented by whatever hosts the list, to act on a removal request for the given user.
     */
    public interface RemoveOperationListener {
        void onRemoveOperationClick(UserInfo member);
    }
}
