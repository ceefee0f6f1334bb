/*
 * A player error listener for FeedRecordAudioActivity that takes no action and returns false for
 * every error code, so the error is reported as not handled here.
 */
package com.evdeza.star.feed;

import com.pili.pldroid.player.PLOnErrorListener;

class RecordAudioErrorListener implements PLOnErrorListener {
    final FeedRecordAudioActivity activity;

    RecordAudioErrorListener(FeedRecordAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(int i) {
        return false;
    }
}
