/*
 * Shows PodGift entries with a name, a count line, a picture and a tag image. The one selected
 * gift is highlighted by marking its wrapper view selected. setSelectedGift stores the choice and
 * redraws every row. Matching is by giftId, so a different object with the same id still
 * highlights.
 */
package com.evdeza.star.market.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.market.bean.PodGift;
import com.evladex.star.R;

public class PodGiftAdapter extends BaseQuickAdapter<PodGift, BaseViewHolder> {

    private Context mContext;
    private PodGift selectedGift;

    public PodGiftAdapter(Context context) {
        super(R.layout.list_item_pod_gift);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PodGift item) {

        View itemWrapper = helper.getView(R.id.gift_layout);
        itemWrapper.setSelected(selectedGift != null && selectedGift.giftId == item.giftId);

        helper.setText(R.id.gift_name, item.giftName)
                .setText(R.id.gift_pod_number, item.podNum + "\u8c46\u835a");
        ImageView imageView = helper.getView(R.id.gift_image);
        ImageLoadUtils.loadImage(mContext, item.picUrl, imageView);

        ImageView labelView = helper.getView(R.id.iv_label);
        // Clearing the image first keeps a recycled row from showing the previous gift's tag.
        if (TextUtils.isEmpty(item.tagUrl)) {
            labelView.setImageDrawable(null);
        }
        ImageLoadUtils.loadImage(mContext, item.tagUrl, labelView);
    }

    /**
     * Passing null clears every highlight.
     */
    public void setSelectedGift(PodGift gift) {
        selectedGift = gift;
        notifyDataSetChanged();
    }
}
