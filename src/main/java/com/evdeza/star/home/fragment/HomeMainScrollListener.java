/*
 * Runs on every scroll of the home list, remembering where the in-list category row sits and
 * showing or hiding the fragment's separate categoryLayout to match.
 */
package com.evdeza.star.home.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class HomeMainScrollListener extends RecyclerView.OnScrollListener {
    final HomeMainFragment owner;

    HomeMainScrollListener(HomeMainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    /**
     * Only a LinearLayoutManager is handled. Trace: if the first visible item has view type 4 at
     * position 3, categoryTopPosition becomes 3. After that, a first visible position of 5 shows
     * the bar and 1 hides it. Until an item of type 4 has been the first visible item, visibility
     * is never changed.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager){
            int position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            /**
             * 监听分类标签位置，根据其显示或者隐藏当前view_room_category。
             */
            int itemViewType = owner.recyclerView.getAdapter().getItemViewType(position);
            if (itemViewType == 4){
                owner.categoryTopPosition = position;
            }
            if (owner.categoryTopPosition != -1){
                if (position >= owner.categoryTopPosition){
                    owner.categoryLayout.setVisibility(View.VISIBLE);
                }
                else {
                    owner.categoryLayout.setVisibility(View.GONE);
                }
            }
        }
        super.onScrolled(recyclerView, dx, dy);
    }
}
