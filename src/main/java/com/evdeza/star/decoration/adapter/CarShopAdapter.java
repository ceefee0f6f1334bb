/*
 * Binds car items in a grid, highlights the item at the stored selected position and wires the
 * try-drive button; updateCarStatus marks a matching entry in place.
 */
package com.evdeza.star.decoration.adapter;

import com.evdeza.star.bindadapter.BaseAdapter;
import com.evdeza.star.bindadapter.BindingViewHolder;
import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.xchat_core.car.CarInfo;
import com.evladex.star.R;

public class CarShopAdapter extends BaseAdapter<CarInfo> {
    /**
     * Defaults to 0, so the first item is highlighted until a caller sets another position.
     */
    private int selectedPosition;

    public CarShopAdapter(int brvahLayoutId, int spanCount) {
        super(brvahLayoutId, spanCount);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BindingViewHolder helper, CarInfo item) {
        super.convert(helper, item);
        helper.addOnClickListener(R.id.tv_try_drive)
                .setBackgroundRes(R.id.rl_root, selectedPosition == helper.getAdapterPosition() ? R.drawable.bg_car_item_shop_select : R.drawable.bg_car_item_shop);
    }


    /**
     * Finds the entry via indexOf, which relies on CarInfo equality, then sets status 3 and the
     * remaining days from select.getDays() and redraws only that row. Non-positive ids, an empty
     * list or no match change nothing.
     */
    public void updateCarStatus(CarInfo select) {
        if (select.getCarId() <= 0 || CollectionUtils.isEmpty(mData))
            return;
        int index = mData.indexOf(select);
        if (index == -1)
            return;

        mData.get(index).setStatus(3);
        mData.get(index).setRemainingDay(select.getDays());
        notifyItemChanged(index);
    }


}
