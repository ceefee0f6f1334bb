/*
 * Shows one page of gifts as grid cells and reports taps through OnItemClickListener with the
 * current mode and the cell position. The type field picks the mode. Mode 2 shows box names and
 * box backgrounds instead of gift names and images, mode 1 shows the count badge, and mode 3 shows
 * the magic bean layout. index marks the highlighted cell. A tap only calls the listener, so the
 * owner must call setIndex to move the highlight. setGiftType does not refresh, so it must run
 * before the list is set or bound.
 */
package com.evdeza.star.ui.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<GiftInfo> mGiftInfoList = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;

    /**
     * -1 matches no adapter position, so no cell is highlighted until setIndex is called.
     */
    private int index = -1;

    /**
     * Display mode read on every bind. Changing it through setGiftType only shows after the next
     * bind.
     */
    private int type;

    public interface OnItemClickListener {

        void onGiftItemSelected(int type, int postion);
    }

    private Context context;


    /**
     * The context is used only to inflate rows. Images load with the application context from
     * BasicConfig instead.
     */
    GiftAdapter(Context context) {
        this.context = context;
    }


    /**
     * Returns the adapter's own list object, so edits made through it change what is shown without
     * any notify call.
     */
    public List<GiftInfo> getGiftInfoList() {
        return mGiftInfoList;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public int getItemCount() {
        return mGiftInfoList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        GiftViewHolder giftViewHolder = (GiftViewHolder) holder;
        GiftInfo giftInfo = mGiftInfoList.get(position);
        giftViewHolder.giftName.setText(type == 2 ?
                giftInfo.getGiftBoxName() : giftInfo.getGiftName());
        // The currency suffix depends on the gift's own type: value 4 gets one label and every
        // other value gets the other. This is separate from the adapter's display mode.
        giftViewHolder.giftGold.setText(giftInfo.getGoldPrice() + (giftInfo.getGiftType() == 4 ? "豆荚" : "金币"));
        String giftUrl = type == 2 ?
                giftInfo.getGiftBoxBgUrl() : giftInfo.getGiftUrl();
        ImageLoadUtils.loadImage(BasicConfig.INSTANCE.getAppContext(),
                giftUrl, giftViewHolder.giftImage);
        ImageLoadUtils.loadImage(BasicConfig.INSTANCE.getAppContext(),
                giftInfo.getTagUrl(), giftViewHolder.labelView);
        // The selected state is set on every bind, so a recycled cell never keeps the highlight of
        // the position it showed before.
        boolean selected = position == index;
        holder.itemView.setSelected(selected);
        giftViewHolder.countView.setText("x" + giftInfo.getCount());
        // The count text is always set, but it is visible only in mode 1.
        giftViewHolder.countView.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        //豆豆
        giftViewHolder.beanNumberView.setText("x" + giftInfo.getMagicBeanNum());
        //show magic bean layout while gift type is 3
        giftViewHolder.magicBeanLayout.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        // The listener gets the position captured at bind time. It stays valid because every
        // change to the list or selection rebinds all cells through notifyDataSetChanged.
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onGiftItemSelected(type, position);
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Gift View
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_gift, parent, false);
        return new GiftViewHolder(v);
    }

    /**
     * Copies the given items into the internal list, so later changes to the argument are not
     * seen. Null or empty input leaves the grid empty.
     */
    public void setGiftInfoList(List<GiftInfo> giftInfoList) {
        mGiftInfoList.clear();
        if (giftInfoList != null && giftInfoList.size() > 0) {
            mGiftInfoList.addAll(giftInfoList);
        }
        notifyDataSetChanged();
    }

    public void setGiftType(int type) {
        this.type = type;
    }

    /**
     * A full refresh redraws both the previously highlighted cell and the new one.
     */
    public void setIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches the cell's views once, when the row is inflated, so binding does not look them up
     * again.
     */
    class GiftViewHolder extends RecyclerView.ViewHolder {

        private ImageView giftImage;
        private ImageView labelView;
        private TextView giftGold;
        private TextView giftName;
        private TextView countView;
        //豆荚数量
        private TextView beanNumberView;
        //豆豆布局
        private final RelativeLayout magicBeanLayout;

        GiftViewHolder(View itemView) {
            super(itemView);
            giftImage = (ImageView) itemView.findViewById(R.id.gift_image);
            labelView = (ImageView) itemView.findViewById(R.id.label);
            giftGold = (TextView) itemView.findViewById(R.id.gift_gold);
            giftName = (TextView) itemView.findViewById(R.id.gift_name);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            beanNumberView = (TextView) itemView.findViewById(R.id.bean_number);
            magicBeanLayout = (RelativeLayout) itemView.findViewById(R.id.magic_bean_layout);

        }
    }

}
