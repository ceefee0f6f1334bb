/*
 * Removes a tapped selected-image tile from the grid and from the activity's media list, restores
 * an add placeholder if none is left, then refreshes the grid and recolors the release button.
 */
package com.evdeza.star.feed;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdeza.xchat_core.feed.bean.SelectImageBean;
import com.evladex.star.R;

class ImageCloseClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    final FeedReleaseImageActivity activity;

    ImageCloseClickListener(FeedReleaseImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.iv_close:
                activity.imageAdapter.getData().remove(position);
                // Both lists are removed at the same index, so they must share order; the bound
                // check skips selectedMedia when it is shorter than the tapped position.
                if (position < activity.selectedMedia.size()) {
                    activity.selectedMedia.remove(position);
                }
                boolean exist = false;
                for (SelectImageBean bean : activity.imageAdapter.getData()) {
                    if (bean.isAddImage()) {
                        exist = true;
                    }
                }
                if (!exist) {
                    activity.imageAdapter.getData().add(new SelectImageBean("", 2)
                            .setDrawable(R.drawable.icon_feed_release_add));
                }
                activity.imageAdapter.notifyDataSetChanged();
                // After the placeholder step at least one placeholder exists, so a size of 1 means
                // no real image remains and the button turns light gray.
                if (activity.imageAdapter.getData().size() == 1) {
                    activity.releaseView.setTextColor(Color.parseColor("#DDDDDD"));
                } else {
                    activity.releaseView.setTextColor(Color.parseColor("#333333"));
                }
                break;
        }
    }
}
