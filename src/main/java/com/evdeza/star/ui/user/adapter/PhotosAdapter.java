/*
 * Binds user photos into a grid, loading each URL with a default cover placeholder and corners
 * rounded by 2dp converted to pixels. Null items are skipped.
 */
package com.evdeza.star.ui.user.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jungly.gridpasswordview.Util;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.user.bean.UserPhoto;
import com.evladex.star.R;

public class PhotosAdapter extends BaseQuickAdapter<UserPhoto, BaseViewHolder> {

    public PhotosAdapter() {
        super(R.layout.list_item_photo);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserPhoto item) {
        if (item == null) return;

        ImageView iv = helper.getView(R.id.iv_photo);
        // dp2px makes the corner radius scale with screen density.
        ImageLoadUtils.loadRectImage(mContext, item.getPhotoUrl(), iv, R.drawable.default_cover, Util.dp2px(mContext, 2));
    }
}
