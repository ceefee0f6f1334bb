/*
 * Binds the release screen's selected-image grid: every tile is sized to a third of the screen
 * width minus a margin, and each entry either shows its drawable as the add placeholder with the
 * close button hidden, or loads its file path with the close button shown.
 */
package com.evdeza.star.feed.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.utils.DensityUtils;
import com.evdeza.star.utils.ScreenUtils;
import com.evdeza.xchat_core.feed.bean.SelectImageBean;
import com.evladex.star.R;

import java.util.List;

/**
 * Describe:上传心情的图片adapter
 */
public class FeedReleaseImageAdapter extends BaseQuickAdapter<SelectImageBean, BaseViewHolder> {

    private Context mContext;

    public FeedReleaseImageAdapter(Context context, @Nullable List<SelectImageBean> data) {
        super(R.layout.item_feed_release_select_image, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectImageBean item) {
        ImageView imageView = helper.getView(R.id.iv_select_img);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // Integer division floors the result; if dip2px(46) gives 138 on a 1080-pixel-wide screen,
        // each tile is (1080 - 138) / 3 = 314 pixels square.
        int width = (ScreenUtils.getScreenWidth() - DensityUtils.dip2px(46)) / 3;
        lp.width = width;
        lp.height = width;
        imageView.setLayoutParams(lp);

        if (item.isAddImage()) {
            helper.setGone(R.id.iv_close, false);
            ImageLoadUtils.loadRectImage(mContext, item.drawableId, imageView
                    , R.drawable.icon_feed_release_add, DensityUtils.dip2px(4));
        } else {
            helper.setGone(R.id.iv_close, true);
            ImageLoadUtils.loadRectImage(mContext, item.path, imageView
                    , R.drawable.icon_feed_release_add, DensityUtils.dip2px(4));
        }
        // Close taps on every tile reach the adapter's item child click listener; a hidden button
        // on the placeholder cannot be tapped.
        helper.addOnClickListener(R.id.iv_close);
    }
}
