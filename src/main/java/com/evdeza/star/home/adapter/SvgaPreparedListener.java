/*
 * When an audio row's player reports it is prepared, plays the play animation on that row's SVGA
 * view. This is the same animation the single-tap listener shows when playback resumes.
 */
package com.evdeza.star.home.adapter;

import com.evdeza.star.utils.SvgaUtils;
import com.opensource.svgaplayer.SVGAImageView;
import com.pili.pldroid.player.PLOnPreparedListener;

class SvgaPreparedListener implements PLOnPreparedListener {
    SvgaPreparedListener(HomeFeedAdapter adapter, SVGAImageView view) {
        this.adapter = adapter;
        svgaView = view;
    }

    @Override
    public void onPrepared(int i) {
        SvgaUtils.play(svgaView, "feed_release_audio_play.svga");
    }

    final HomeFeedAdapter adapter;
    final SVGAImageView svgaView;
}
