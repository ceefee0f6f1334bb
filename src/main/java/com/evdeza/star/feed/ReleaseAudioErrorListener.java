/*
 * A player error listener for FeedReleaseAudioActivity that takes no action and returns false for
 * every error code, leaving the error unhandled here.
 */
package com.evdeza.star.feed;

import com.pili.pldroid.player.PLOnErrorListener;

class ReleaseAudioErrorListener implements PLOnErrorListener {
    final FeedReleaseAudioActivity activity;

    ReleaseAudioErrorListener(FeedReleaseAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(int i) {
        return false;
    }
}
