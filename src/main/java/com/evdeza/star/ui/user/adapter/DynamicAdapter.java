/*
 * Binds feed entries into a grid of covers, with a like count and a play icon for videos. mEnter
 * is fixed at construction and only controls the trailing space view.
 */
package com.evdeza.star.ui.user.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.feed.bean.Dynamic;
import com.evladex.star.R;

import java.util.List;

public class DynamicAdapter extends BaseQuickAdapter<Dynamic, BaseViewHolder> {
    private int mEnter;

    public DynamicAdapter(int enter, List<Dynamic> list) {
        super(R.layout.list_item_dynamic, list);
        mEnter = enter;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Dynamic dynamic) {
        // A null entry leaves the row's views untouched.
        if (dynamic == null) {
            return;
        }
        baseViewHolder.setGone(R.id.iv_play, dynamic.isVideo());
        baseViewHolder.setText(R.id.tv_liked_number, "" + dynamic.thumbsUp);
        ImageView iv = baseViewHolder.getView(R.id.iv_photo);
        ImageLoadUtils.loadImage(mContext, dynamic.coverAddress, iv);
        TextView guideView = baseViewHolder.getView(R.id.space);
        // The space view appears only on the final row and only when mEnter is 1; in every other
        // case it is gone.
        guideView.setVisibility(mEnter == 1 && baseViewHolder.getAdapterPosition() == getData().size() - 1 ? View.VISIBLE : View.GONE);
    }
}
