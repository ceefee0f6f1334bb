/*
 * Starts the activity's player as soon as it reports that it is prepared, without changing any of
 * the activity's buttons.
 */
package com.evdeza.star.feed;

import com.pili.pldroid.player.PLOnPreparedListener;

class ReleaseAudioPreparedListener implements PLOnPreparedListener {
    final FeedReleaseAudioActivity activity;

    ReleaseAudioPreparedListener(FeedReleaseAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(int i) {
        activity.player.start();
    }
}
