/*
 * Binds charm grade rows: a value range, a grade name and two round images, one from manPicUrl and
 * one from femalePicUrl. Rows alternate a transparent and a light grey background, and a spacer
 * view is shown on one row only.
 */
package com.evdeza.star.avroom.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.star.utils.image.ImageLoader;
import com.evdeza.xchat_core.room.bean.CharmValueBean;
import com.evladex.star.R;

import java.util.List;

public class CharmValueAdapter extends BaseQuickAdapter<CharmValueBean.Grade, BaseViewHolder> {
    public CharmValueAdapter(int layoutResId, @Nullable List<CharmValueBean.Grade> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CharmValueBean.Grade item) {
        // Even adapter positions are transparent and odd ones are grey, so positions 0, 1, 2 give
        // clear, grey, clear.
        helper.getView(R.id.layout_content).setBackgroundColor(helper.getAdapterPosition() % 2 == 0 ? Color.TRANSPARENT : 0xFFF3F3F3);
        // The spacer shows only when the adapter position equals getData().size(). For example,
        // with three grades it shows at position 3 and is hidden at positions 0, 1 and 2.
        helper.getView(R.id.space).setVisibility(helper.getAdapterPosition() != getData().size() ? View.GONE : View.VISIBLE);

        helper.setText(R.id.tv_charm_value, item.range);
        helper.setText(R.id.tv_charm_name, item.name);

        ImageView ivFirst = helper.getView(R.id.iv_first);
        ImageLoader.loadCircleImage(item.manPicUrl, ivFirst);

        ImageView ivSecond = helper.getView(R.id.iv_second);
        ImageLoader.loadCircleImage(item.femalePicUrl, ivSecond);
    }
}
