/*
 * Lists the mic members of one team for sending gifts in a PK room, sorted by mic position, with
 * at most one member selected. getSelectItem returns null while nothing is selected. setSelectItem
 * accepts null, which lets clearSelected drop the choice and redraw. teamType picks the highlight
 * drawable. Tapping a row stores that member, calls the listener with the row position, and
 * refreshes all rows.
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

public class GiftAvatarByPkAdapter extends RecyclerView.Adapter<GiftAvatarByPkAdapter.ViewHolder> {

    private List<MicMemberInfo> mMicMemberList = new ArrayList<>();

    private Context mContext;
    private OnItemSelectedListener onItemSelectedListener;
    private MicMemberInfo micMemberSelected;
    /**
     * The default is replaced by the constructor argument. Value 2 uses the standard selected
     * ring, and any other value uses the red one.
     */
    private int teamType = 2;

    public GiftAvatarByPkAdapter(Context context, int teamType) {
        mContext = context;
        this.teamType = teamType;
    }

    /**
     * Refreshes only when a member was actually selected, so clearing an empty selection does not
     * rebind the list.
     */
    public void clearSelected(){
        if (getSelectItem()!=null){
            setSelectItem(null);
            notifyDataSetChanged();
        }

    }

    @Override
    public int getItemCount() {
        return mMicMemberList.size();
    }

    //未选中时返回 null
    public MicMemberInfo getSelectItem() {
        return micMemberSelected;
    }


    public void setMicMemberInfos(List<MicMemberInfo> micMemberInfoList) {
        mMicMemberList.clear();
        if (micMemberInfoList != null && micMemberInfoList.size() > 0) {
            // Sorts the caller's list in place, ascending by mic position, before copying it. Null
            // or empty input clears the list.
            Collections.sort(micMemberInfoList, (o1, o2) -> o1.getMicPosition() - o2.getMicPosition());
            mMicMemberList.addAll(micMemberInfoList);
        }
        notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Unlike GiftAvatarAdapter, null is stored as given, and this is how clearSelected removes the
     * choice.
     */
    public void setSelectItem(MicMemberInfo item) {
        micMemberSelected = item;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        MicMemberInfo item = mMicMemberList.get(position);
        if (item == null) return;

        // Only positive mic positions show their number. This row layout has no role icon view.
        holder.tvMicNumber.setVisibility(item.getMicPosition() > 0 ? View.VISIBLE : View.GONE);

        //当前成员选中,则特殊标记
        boolean isSelected = (getSelectItem() != null && getSelectItem().getUid() == item.getUid());
        if (teamType == 2) {
            holder.ivMicCircle.setImageResource(isSelected ? R.drawable.mic_member_selected : R.drawable.mic_member_unselected);
        } else {
            holder.ivMicCircle.setImageResource(isSelected ? R.drawable.mic_member_selected_red : R.drawable.mic_member_unselected);
        }
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/DIN-Medium.otf");//自定义字体
        holder.tvMicNumber.setTypeface(typeFace);
        holder.tvMicNumber.setText("" + item.getMicPosition());

        ImageLoadUtils.loadAvatar(mContext, item.getAvatar(), holder.avatar);

        // The stored member is read back through getSelectItem on the rebind that
        // notifyDataSetChanged starts, which moves the ring to this row.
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pk_room_gift_avatar, parent, false);
        return new ViewHolder(view);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        private CircleImageView avatar;

        private TextView tvMicNumber;

        private ImageView ivMicCircle;

        private RelativeLayout rlContainer;

        public ViewHolder(View itemView) {
            super(itemView);

            avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
            tvMicNumber = (TextView) itemView.findViewById(R.id.tv_mic_number);
            ivMicCircle = (ImageView) itemView.findViewById(R.id.iv_mic_circle);
            rlContainer = (RelativeLayout) itemView.findViewById(R.id.rl_container);
        }
    }
}
