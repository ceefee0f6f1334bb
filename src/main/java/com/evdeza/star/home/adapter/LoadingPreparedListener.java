/*
 * Once the player reports it is prepared, fades the cover image out with a duration argument of
 * 1200 (skipped on an emulator) and hides the stop icon that playVideo passes as hideView.
 */
package com.evdeza.star.home.adapter;

import android.view.View;
import android.widget.ImageView;

import com.evdeza.star.utils.AnimUtils;
import com.pili.pldroid.player.PLOnPreparedListener;

class LoadingPreparedListener implements PLOnPreparedListener{
    LoadingPreparedListener(HomeFeedAdapter adapter, ImageView coverView, ImageView hideView) {
        this.adapter = adapter;
        this.coverView = coverView;
        this.hideView = hideView;
    }

    @Override
    public void onPrepared(int i) {
        if (!adapter.isEmulator) {
            AnimUtils.fadeOut(coverView, 1200);
        }
        hideView.setVisibility(View.GONE);
    }

    final HomeFeedAdapter adapter;
    final ImageView coverView;
    final ImageView hideView;
}
