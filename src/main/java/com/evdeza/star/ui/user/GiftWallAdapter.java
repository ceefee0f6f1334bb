/*
 * Shows gift entries in a RecyclerView, each with a picture, a name and a received count.
 * setGiftWallInfoList replaces the adapter's own copy of the data and refreshes every row. The
 * type passed at construction decides whether the last row shows an extra spacer view.
 */
package com.evdeza.star.ui.user;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.user.bean.GiftWallInfo;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

public class GiftWallAdapter extends RecyclerView.Adapter<GiftWallAdapter.GiftWallHolder> {

    private List<GiftWallInfo> mGiftWallInfoList = new ArrayList<>();
    private Context context;
    /**
     * Entry type from the constructor. Only the value 1 has an effect: it turns on the spacer
     * after the final item.
     */
    private int mEnter;

    public GiftWallAdapter(Context context, int type) {
        this.context = context;
        mEnter = type;
    }

    @Override
    public GiftWallAdapter.GiftWallHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_gift_wall_info, parent, false);
        return new GiftWallHolder(view);
    }

    @Override
    public void onBindViewHolder(GiftWallHolder holder, int position) {
        GiftWallInfo giftWallInfo = mGiftWallInfoList.get(position);
        holder.giftName.setText(giftWallInfo.getGiftName());
        // Appending an empty string turns the count into text, so setText never treats a number as
        // a string resource id.
        holder.giftNum.setText(giftWallInfo.getReciveCount() + "");
        // The spacer shows only when mEnter is 1 and this is the last row. With 5 items that is
        // position 4; every other row uses GONE, so the spacer takes no space there.
        holder.spaceView.setVisibility(mEnter == 1 && position == mGiftWallInfoList.size() - 1 ? View.VISIBLE : View.GONE);
        ImageLoadUtils.loadImage(context, giftWallInfo.getPicUrl(), holder.giftPic);
    }

    @Override
    public int getItemCount() {
        return mGiftWallInfoList.size();
    }

    public void setGiftWallInfoList(List<GiftWallInfo> data) {
        // Clearing first means a null or empty list leaves the wall empty instead of keeping old
        // entries. The caller's entries are copied into this adapter's own list.
        mGiftWallInfoList.clear();
        if (data != null && data.size() > 0) {
            mGiftWallInfoList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public class GiftWallHolder extends RecyclerView.ViewHolder {
        private ImageView giftPic;
        private TextView giftName;
        private TextView giftNum;
        private TextView spaceView;

        public GiftWallHolder(View itemView) {
            super(itemView);
            giftPic = itemView.findViewById(R.id.gift_img);
            giftName = itemView.findViewById(R.id.gift_name);
            giftNum = itemView.findViewById(R.id.gift_num);
            spaceView = itemView.findViewById(R.id.space);
        }
    }
}
