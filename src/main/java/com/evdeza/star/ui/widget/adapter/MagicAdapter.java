/*
 * Shows magic items in a RecyclerView, choosing each row's layout from the item's magic type, and
 * highlights one selected row. The selection is the shared field index: setIndex sets it from
 * outside, and a row click first notifies the listener, then moves index to that row and redraws
 * every row. bind compares each row's position to index to mark it selected, and
 * getCurrentMagicInfo returns the item at index.
 */
package com.evdeza.star.ui.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.support.glide.GlideApp;
import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.xchat_core.magic.MagicInfo;
import com.evladex.star.R;

import java.util.List;
import java.util.Locale;

public class MagicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Selected row position, 0 until changed, so the first item starts selected; read by bind and
     * getCurrentMagicInfo.
     */
    private int index;
    private List<MagicInfo> magicInfos;

    public MagicAdapter(Context context, List<MagicInfo> magicInfos) {
        this.magicInfos = magicInfos;
        this.context = context;
    }

    public MagicInfo getCurrentMagicInfo() {
        // Returns null when the list is null or empty, or when index is at or past the end, e.g.
        // index 3 with three items.
        return !CollectionUtils.isEmpty(magicInfos) && index < magicInfos.size() ? magicInfos.get(index) : null;
    }

    @Override
    public int getItemCount() {
        return magicInfos == null ? 0 : magicInfos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's magic type, so onCreateViewHolder receives it and type 1
        // gets the layout with a damage field.
        return magicInfos.get(position).getMagicType();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every holder built by onCreateViewHolder is a MagicViewHolder, so this branch runs for
        // each row.
        if (holder instanceof MagicViewHolder) {
            ((MagicViewHolder) holder).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = R.layout.list_item_magic;
        // Type 1 is monster-hunting magic, which also shows its damage
        if (viewType == 1) {
            layoutId = R.layout.list_item_monster_magic;
        }
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new MagicViewHolder(view, viewType);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    class MagicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Set on each bind so a click reports the row this holder was last bound to.
         */
        int position;

        private ImageView ivMagicIcon;
        private TextView tvMagicName;
        private TextView tvMagicGold;
        private TextView damageValue;
        private MagicInfo mMagicInfo;

        MagicViewHolder(View itemView, int type) {
            super(itemView);
            ivMagicIcon = itemView.findViewById(R.id.iv_magic_icon);
            tvMagicName = itemView.findViewById(R.id.tv_magic_name);
            tvMagicGold = itemView.findViewById(R.id.tv_magic_gold);
            if (type == 1) {
                // Only the type-1 layout has a damage view; for other types damageValue stays
                // null, and bind only writes it for type 1.
                damageValue = itemView.findViewById(R.id.tv_magic_damage);
            }
            itemView.setOnClickListener(this);
        }

        public void bind(int pos) {
            position = pos;
            mMagicInfo = magicInfos.get(pos);
            GlideApp.with(ivMagicIcon.getContext().getApplicationContext())
                    .load(mMagicInfo.getIcon())
                    .into(ivMagicIcon);
            tvMagicName.setText(mMagicInfo.getName());
            // Default price text is the price with a fixed currency suffix; type-1 items replace
            // it with a formatted string resource and also show their impact value.
            String mGold = mMagicInfo.getPrice() + "金币";
            if (mMagicInfo.getMagicType() == 1) {
                mGold = String.format(Locale.getDefault(), context.getString(R.string.format_monster_hunting_magic_value), String.valueOf(mMagicInfo.getPrice()));
                damageValue.setText(String.format(Locale.getDefault(), context.getString(R.string.format_monster_hunting_impact), mMagicInfo.getImpactValue()));
            }
            tvMagicGold.setText(mGold);
            // Name and row are marked selected only when this row equals index, so selector styles
            // highlight just that row.
            tvMagicName.setSelected(index == pos);
            itemView.setSelected(pos == index);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, position);
            }
            // The listener runs before index moves, then a full refresh rebinds all rows so the
            // previously selected one clears its highlight.
            index = position;
            notifyDataSetChanged();
        }
    }
}
