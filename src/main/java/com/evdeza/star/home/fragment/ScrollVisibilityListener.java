/*
 * Shows or hides HomeRoomFragment's label bar while the room list scrolls. When the first visible
 * item has view type 5 its position is stored in the owner's stickyPosition. The bar is visible
 * only while a position is stored and the first visible item is at or below it.
 */
package com.evdeza.star.home.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class ScrollVisibilityListener extends RecyclerView.OnScrollListener {

    final HomeRoomFragment owner;

    ScrollVisibilityListener(HomeRoomFragment homeRoomFragment) {
        this.owner = homeRoomFragment;
    }

    @java.lang.Override
    public void onScrollStateChanged(android.support.v7.widget.RecyclerView recyclerView, int newState) {
        // Only the superclass is called for scroll state changes.
        super.onScrollStateChanged(recyclerView, newState);
    }

    @java.lang.Override
    public void onScrolled(android.support.v7.widget.RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // Only a LinearLayoutManager can report the first visible position, so other layout
            // managers leave the bar as it is.
            int pos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            // 记下类型为 5 的条目位置，滑过它后显示顶部标签栏
            if (owner.roomAdapter.getItemViewType(pos) == 5) {
                owner.stickyPosition = pos;
            }
            // Scrolling back above the stored position hides the bar again, because the position
            // stays stored until a refresh resets it.
            owner.labelRecyclerView.setVisibility(owner.stickyPosition != HomeRoomFragment.INVALID_POSITION
                    && pos >= owner.stickyPosition ? View.VISIBLE : View.GONE);
        }
        super.onScrolled(recyclerView, dx, dy);
    }
}
