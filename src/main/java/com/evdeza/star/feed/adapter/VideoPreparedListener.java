/*
 * Player-ready callback that starts the bundled SVGA asset on the given animation view as soon as
 * the player reports it is prepared.
 */
package com.evdeza.star.feed.adapter;

import com.evdeza.star.utils.SvgaUtils;
import com.opensource.svgaplayer.SVGAImageView;
import com.pili.pldroid.player.PLOnPreparedListener;

class VideoPreparedListener implements PLOnPreparedListener {
    final UserDynamicAdapter        adapter;
    final SVGAImageView view;

    VideoPreparedListener(UserDynamicAdapter adapter, SVGAImageView svgaImageView) {
        this.adapter = adapter;
        view = svgaImageView ;

    }

    @Override
    public void onPrepared(int i) {
        SvgaUtils.playAsset(view, "feed_release_audio_play.svga");
    }
}
