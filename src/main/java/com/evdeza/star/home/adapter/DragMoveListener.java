/*
 * Handles horizontal moves seen on an image row's pager. A rightward move starts the description
 * overlay's automatic animation, passing the screen width and 0, but only when the overlay is
 * visible and the pager is on its first page. Leftward moves do nothing.
 */
package com.evdeza.star.home.adapter;

import android.view.View;

import com.evdeza.star.common.widget.DragFeedLayout;
import com.evdeza.star.common.widget.inter.SimpleGestureDetector;
import com.evdeza.star.feed.FeedShowItemImageView;
import com.evdeza.star.utils.ScreenUtils;

class DragMoveListener implements SimpleGestureDetector.OnMoveListener {

    DragMoveListener(HomeFeedAdapter adapter, DragFeedLayout layout, FeedShowItemImageView view) {
        this.adapter = adapter;
        dragLayout = layout;
        feedImageView = view;
    }

    @Override
    public boolean onMoveRight() {
        if (dragLayout.getVisibility() == View.VISIBLE && feedImageView.getSelectPosition() == 0) {
            dragLayout.startAutoAnimation(ScreenUtils.getScreenWidth(), 0);
        }
        // The result is false whether or not the animation was started.
        return false;
    }

    @Override
    public void onMoveLeft() {
    }

    final HomeFeedAdapter adapter;
    final DragFeedLayout dragLayout;
    final FeedShowItemImageView feedImageView;
}
