/*
 * Handles taps on the image grid of FeedReleaseImageActivity: the add-image cell opens the photo
 * picker, and any other cell opens a preview of the selected media.
 */
package com.evdeza.star.feed;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.evdeza.star.ui.selectphoto.SelectPhotoActivity;
import com.evdeza.xchat_core.feed.bean.SelectImageBean;

class ReleaseImageItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    final FeedReleaseImageActivity activity;

    ReleaseImageItemClickListener(FeedReleaseImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SelectImageBean imageBean = activity.imageAdapter.getData().get(position);
        if (imageBean.isAddImage()) {
            // The last argument is 10 minus the current entry count, so 3 entries pass 7.
            SelectPhotoActivity.intentInto(activity.mContext,
                    1,
                    10 - activity.imageBeans.size());
        } else {
            // The adapter position is used directly as the index into selectedMedia, so image
            // items must sit at the same indices in both lists.
            PictureSelector.create(activity.mContext)
                    .externalPicturePreview(position, activity.selectedMedia);
        }
    }
}
