/*
 * Binds headwear shop items in a grid, highlights the selected position and loads each item's
 * picture into its binding; updateHeadWearStatus marks one matching entry with status 1.
 */
package com.evdeza.star.decoration.adapter;

import com.evdeza.star.bindadapter.BaseAdapter;
import com.evdeza.star.bindadapter.BindingViewHolder;
import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evladex.star.R;
import com.evladex.star.databinding.HeadWearBaseBinding;

public class HeadWearShopAdapter extends BaseAdapter<HeadWearInfo> {
    /**
     * Starts at 0, the first item; it is read only during binding, so changing it needs a notify
     * call to repaint.
     */
    private int selectedPosition;

    public HeadWearShopAdapter(int brvahLayoutId, int spanCount) {
        super(brvahLayoutId, spanCount);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BindingViewHolder helper, HeadWearInfo item) {
        super.convert(helper, item);
        helper.setBackgroundRes(R.id.ll_root, selectedPosition == helper.getAdapterPosition() ? R.drawable.bg_car_item_shop_select : R.drawable.bg_car_item_shop);
        // The cast requires the layout given to the constructor to generate a HeadWearBaseBinding,
        // or it throws ClassCastException.
        HeadWearBaseBinding binding = (HeadWearBaseBinding) helper.getBinding();
        NobleUtil.loadHeadWear(item.getPic(), binding.ivHeadWear);
    }


    /**
     * Matches via indexOf on HeadWearInfo equality and leaves the list untouched for non-positive
     * ids, an empty list or no match.
     */
    public void updateHeadWearStatus(HeadWearInfo select) {
        if (select.getHeadwearId() <= 0 || CollectionUtils.isEmpty(mData))
            return;
        int index = mData.indexOf(select);
        if (index == -1)
            return;
        mData.get(index).setStatus(1);
        notifyItemChanged(index);
    }
}
