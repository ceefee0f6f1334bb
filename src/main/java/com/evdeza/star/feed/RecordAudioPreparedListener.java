/*
 * Starts playback of the recording as soon as the player is prepared, and switches the buttons so
 * that only the stop-playback button is visible, hiding start, stop and play.
 */
package com.evdeza.star.feed;

import android.view.View;

import com.pili.pldroid.player.PLOnPreparedListener;

class RecordAudioPreparedListener implements PLOnPreparedListener {
    final FeedRecordAudioActivity activity;

    RecordAudioPreparedListener(FeedRecordAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(int i) {
        activity.player.start();
        activity.startButton.setVisibility(View.GONE);
        activity.stopButton.setVisibility(View.GONE);
        activity.playButton.setVisibility(View.GONE);
        activity.stopPlayButton.setVisibility(View.VISIBLE);
    }
}
