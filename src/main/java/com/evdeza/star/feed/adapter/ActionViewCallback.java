/*
 * Clears the adapter's shared liked flag when the action view reports completion, so the next
 * double tap sends a like again.
 */
package com.evdeza.star.feed.adapter;

import com.evdeza.star.avroom.widget.RightActionView;

class ActionViewCallback implements RightActionView.ActionCallback {
    final UserDynamicAdapter adapter;

    ActionViewCallback(UserDynamicAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onActionDone() {
        adapter.liked = false;
    }
}
