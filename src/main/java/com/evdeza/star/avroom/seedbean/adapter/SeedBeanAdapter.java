/*
 * Binds each hat cell of the seed-bean board. It sizes the cell to a square of the width given at
 * construction, loads the hat image and labels the cell with its index. It then reflects the
 * selected, disabled and hot states read from the HatItem. All state lives in the items, so a cell
 * changes only when its item changes and the list is rebound.
 */
package com.evdeza.star.avroom.seedbean.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.star.utils.image.ImageLoader;
import com.evdeza.xchat_core.room.bean.HatItem;
import com.evladex.star.R;

import java.util.List;

/**
 * 种豆子的帽子格子：选中、不可选、热门标记
 */
public class SeedBeanAdapter extends BaseQuickAdapter<HatItem, BaseViewHolder> {

    /** 每个格子的边长，由页面按转盘大小算出 */
    private int itemWidth;

    public SeedBeanAdapter(List<HatItem> data, int itemWidth) {
        super(R.layout.item_seed_bean_hat, data);
        this.itemWidth = itemWidth;
    }

    @Override
    protected void convert(BaseViewHolder helper, HatItem item) {
        ViewGroup.LayoutParams lp = helper.itemView.getLayoutParams();
        // Layout params are rewritten only when the width differs, so a bind does not request a
        // relayout every time. Height is set to the same value so cells stay square.
        if (lp != null && lp.width != itemWidth) {
            lp.width = itemWidth;
            lp.height = itemWidth;
            helper.itemView.setLayoutParams(lp);
        }
        ImageView hatImage = helper.getView(R.id.iv_hat);
        if (item.hat != null) {
            ImageLoader.loadImage(item.hat.hatUrl, hatImage);
        }
        // 格子上写着帽子的序号，玩家知道点的是哪顶
        helper.setText(R.id.tv_hat_index, mContext.getString(R.string.seedbean_hat_index, item.index));
        // A missing hat counts as unselected, so both the selected state and the tick stay off.
        boolean selected = item.hat != null && item.hat.isSelected;
        helper.itemView.setSelected(selected);
        helper.setVisible(R.id.iv_selected, selected);
        // 相邻玩法里不能再选的格子变暗
        helper.itemView.setAlpha(item.disable ? 0.4f : 1f);
        int hotType = item.getHotImageType();
        // Normal items hide the hot tag. Otherwise hot type 1 shows the strongest label and any
        // other type shows the plain hot label.
        if (item.isNormal()) {
            helper.setGone(R.id.tv_hot, false);
        } else {
            helper.setGone(R.id.tv_hot, true);
            helper.setText(R.id.tv_hot, hotType == 1 ? "最热" : "热门");
        }
    }
}
