/*
 * Reacts to rightward moves on an image row by animating the description drag layout, only while
 * that layout is visible and the pager is on its first page.
 */
package com.evdeza.star.feed.adapter;

import android.view.View;

import com.evdeza.star.common.widget.DragFeedLayout;
import com.evdeza.star.common.widget.inter.SimpleGestureDetector;
import com.evdeza.star.feed.FeedShowItemImageView;
import com.evdeza.star.utils.ScreenUtils;

class ImageMoveListener implements SimpleGestureDetector.OnMoveListener {
    final UserDynamicAdapter adapter;
    final DragFeedLayout layout;
    final FeedShowItemImageView view;

    ImageMoveListener(UserDynamicAdapter adapter, DragFeedLayout layout, FeedShowItemImageView view) {
        this.adapter = adapter;
        this.layout = layout;
        this.view = view;
    }

    @Override
    public boolean onMoveRight() {
        if (layout.getVisibility() == View.VISIBLE && view.getSelectPosition() == 0) {
            layout.startAutoAnimation(ScreenUtils.getScreenWidth(), 0);
        }
        // The result is false on every call, including when the animation starts.
        return false;
    }

    @Override
    public void onMoveLeft() {

    }
}
