/*
 * Player-ready callback for a feed item. When playback is prepared it hides the cover image.
 * Unless the adapter reports an emulator, it also starts a 1200 ms animation on the image view.
 */
package com.evdeza.star.feed.adapter;

import android.view.View;
import android.widget.ImageView;

import com.evdeza.star.utils.AnimUtils;
import com.pili.pldroid.player.PLOnPreparedListener;

class ImagePreparedListener implements PLOnPreparedListener {
    final UserDynamicAdapter adapter;
    final ImageView          image;
    final ImageView  cover ;

    ImagePreparedListener(UserDynamicAdapter adapter, ImageView image, ImageView cover) {
        this.adapter = adapter;
        this.image = image;
        this.cover = cover;
    }

    @Override
    public void onPrepared(int i) {
        if (!adapter.isEmulator) {
            AnimUtils.startAnimation(image, 1200);
        }
        cover.setVisibility(View.GONE);
    }
}
