/*
 * Clears the adapter's isLiked flag when the action view reports done, so a later double tap sends
 * a like again.
 */
package com.evdeza.star.home.adapter;

import com.evdeza.star.avroom.widget.RightActionView;

class RightActionCallback implements RightActionView.ActionCallback {
    final HomeFeedAdapter adapter;

    RightActionCallback(HomeFeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onActionDone() {
        adapter.isLiked = false;
    }
}
