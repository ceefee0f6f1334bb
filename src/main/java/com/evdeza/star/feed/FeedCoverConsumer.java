/*
 * Takes a saved cover-image path and loads that file into the activity's video preview through
 * ImageLoadUtils, reading the activity's view field at each call.
 */
package com.evdeza.star.feed;

import com.evdeza.star.ui.utils.ImageLoadUtils;

import java.io.File;

import io.reactivex.functions.Consumer;

/**
 * Shows the saved first frame as the video preview.
 */
class FeedCoverConsumer implements Consumer<String> {
    final FeedReleaseVideoActivity activity;

    FeedCoverConsumer(FeedReleaseVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(String coverPath) {
        ImageLoadUtils.loadImage(activity, new File(coverPath), activity.videoImageView);
    }
}
