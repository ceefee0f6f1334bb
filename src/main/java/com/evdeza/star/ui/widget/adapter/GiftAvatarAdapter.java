/*
 * Lists the members on the mic as avatar rows ordered by mic position. Positive positions show
 * their number, and negative positions show a role icon instead. A single selected member is
 * tracked and matched to rows by uid. The all-member flag overrides that and draws every row as
 * selected. Tapping a row stores that member, calls the listener with the row position, and
 * refreshes the list. getSelectItem never returns null, because an empty MicMemberInfo stands in
 * when nothing is chosen.
 */
package com.evdeza.star.ui.widget.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.star.common.widget.CircleImageView;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.room.queue.bean.MicMemberInfo;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GiftAvatarAdapter extends RecyclerView.Adapter<GiftAvatarAdapter.ViewHolder> {

    private List<MicMemberInfo> mMicMemberList = new ArrayList<>();

    private Context mContext;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * Matched to rows by uid, not by object identity, so a member from a newly set list with the
     * same uid stays highlighted.
     */
    private MicMemberInfo micMemberSelected;

    public GiftAvatarAdapter(Context context) {
        mContext = context;
    }

    public boolean getIsAllMember() {
        return isAllMember;
    }

    /**
     * When true, every row uses the selected ring regardless of micMemberSelected. Tapping a row
     * does not clear this flag.
     */
    private boolean isAllMember;

    @Override
    public int getItemCount() {
        return mMicMemberList.size();
    }

    //未选中时返回空的成员信息
    public MicMemberInfo getSelectItem() {
        // A new empty MicMemberInfo is built on each call while nothing is selected, so callers
        // and onBindViewHolder can read its uid without a null check.
        return micMemberSelected == null ? new MicMemberInfo() : micMemberSelected;
    }

    public void setAllMember(boolean member) {
        isAllMember = member;
        notifyDataSetChanged();
    }

    public void setMicMemberInfos(List<MicMemberInfo> micMemberInfoList) {
        mMicMemberList.clear();
        if (micMemberInfoList != null && micMemberInfoList.size() > 0) {
            // Sorts the caller's list in place, ascending by mic position, before copying it. For
            // example, positions 2, -1, 1, -3 become -3, -1, 1, 2, so the role entries come first.
            Collections.sort(micMemberInfoList, (o1, o2) -> o1.getMicPosition() - o2.getMicPosition());
            mMicMemberList.addAll(micMemberInfoList);
        }
        notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Null is ignored, so the selection cannot be cleared here. It only changes when another
     * member is chosen.
     */
    public void setSelectItem(MicMemberInfo item) {
        if (item != null) {
            micMemberSelected = item;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        MicMemberInfo item = mMicMemberList.get(position);
        if (item == null) return;

        // Position 0 shows neither the number nor the role icon. Only values above zero show the
        // number, and only values below zero show the icon.
        holder.tvMicNumber.setVisibility(item.getMicPosition() > 0 ? View.VISIBLE : View.GONE);
        holder.ivMicMember.setVisibility(item.getMicPosition() < 0 ? View.VISIBLE : View.GONE);

        //全麦或是当前成员选中,则特殊标记
        boolean isSelected = isAllMember || (getSelectItem().getUid() == item.getUid());
        holder.ivMicCircle.setImageResource(isSelected ? R.drawable.mic_member_selected : R.drawable.mic_member_unselected);
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/DIN-Medium.otf");//自定义字体
        holder.tvMicNumber.setTypeface(typeFace);
        holder.tvMicNumber.setText("" + item.getMicPosition());
        //特殊直接显示特殊图标
        if (item.getMicPosition() == -3) {
            holder.ivMicMember.setImageResource(R.drawable.mic_number_boss);
        } else if (item.getMicPosition() == -2) {
            holder.ivMicMember.setImageResource(R.drawable.mic_number_owner);
        } else if (item.getMicPosition() == -1) {
            holder.ivMicMember.setImageResource(R.drawable.mic_number_holder);
        }

        ImageLoadUtils.loadAvatar(mContext, item.getAvatar(), holder.avatar);

        // The order is store selection, then notify the listener, then refresh everything. That
        // order lets the listener read the new choice through getSelectItem and clears the ring
        // from the row that was selected before.
        holder.rlContainer.setOnClickListener(v -> {
            setSelectItem(item);
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(position);
            }
            notifyDataSetChanged();
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_gift_avatar, parent, false);
        return new ViewHolder(view);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        private CircleImageView avatar;

        private TextView tvMicNumber;

        private ImageView ivMicCircle;

        private ImageView ivMicMember;

        private RelativeLayout rlContainer;

        public ViewHolder(View itemView) {
            super(itemView);

            avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
            tvMicNumber = (TextView) itemView.findViewById(R.id.tv_mic_number);
            ivMicCircle = (ImageView) itemView.findViewById(R.id.iv_mic_circle);
            ivMicMember = (ImageView) itemView.findViewById(R.id.iv_mic_member);
            rlContainer = (RelativeLayout) itemView.findViewById(R.id.rl_container);
        }
    }
}
