/*
 * Keeps its own list: setUserList replaces its contents (null gives an empty list) and refreshes,
 * while getUserList hands out that same list. Each row's action label stores its UserInfo as the
 * view tag. The adapter is the click listener of every label, so onClick reads the tag back and
 * passes that user to RemoveClickListener. Every row shows the same label text given to the
 * constructor.
 */
package com.evdeza.star.avroom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeza.star.common.widget.CircleImageView;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间管理员列表：昵称、头像和一个操作文字（如“解除管理”），点击操作文字回调 RemoveClickListener
 */
public class RemoveManagerAdapter extends RecyclerView.Adapter<RemoveManagerAdapter.ManagerViewHolder>
        implements View.OnClickListener {

    /**
     * Never null; only its contents are swapped.
     */
    private List<UserInfo> userList = new ArrayList<>();
    private String removeText;
    private RemoveClickListener removeClickListener;
    /**
     * Used only to load avatars.
     */
    private Context context;

    public RemoveManagerAdapter(Context context, String text) {
        this.context = context;
        this.removeText = text;
    }

    public void setRemoveClickListener(RemoveClickListener listener) {
        this.removeClickListener = listener;
    }

    /**
     * 返回列表本身，调用方修改后需自行 notify
     */
    public List<UserInfo> getUserList() {
        return userList;
    }

    public void setUserList(List<UserInfo> list) {
        // Clearing before adding means a call with null empties the list.
        userList.clear();
        if (list != null) {
            userList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public ManagerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_room_normal, parent, false);
        return new ManagerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ManagerViewHolder holder, int position) {
        UserInfo userInfo = userList.get(position);
        holder.nickView.setText(userInfo.getNick());
        holder.removeView.setText(removeText);
        // The tag is set on every bind, so a reused row reports the user it shows now.
        holder.removeView.setTag(userInfo);
        holder.removeView.setOnClickListener(this);
        ImageLoadUtils.loadAvatar(context, userInfo.getAvatar(), holder.avatarView);
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    @Override
    public void onClick(View v) {
        // Without a listener, or without a UserInfo tag, the click is ignored.
        if (removeClickListener != null && v.getTag() instanceof UserInfo) {
            removeClickListener.onRemoveOperationClick((UserInfo) v.getTag());
        }
    }

    static class ManagerViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView nickView;
        TextView removeView;

        ManagerViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nickView = itemView.findViewById(R.id.nick);
            removeView = itemView.findViewById(R.id.remove_operation);
        }
    }

    public interface RemoveClickListener {
        void onRemoveOperationClick(UserInfo userInfo);
    }
}
