package com.evdeza.star.feed;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.orhanobut.logger.Logger;

import java.io.FileOutputStream;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Takes the first frame of the chosen video and saves it as a JPEG at the activity's coverPath,
 * which is uploaded as the feed cover. Emits the cover path (runs on an io thread). The caller
 * subscribes without an error handler, so a video without a readable frame just completes and
 * keeps the preview empty.
 */
class FeedFirstFrameSubscriber implements ObservableOnSubscribe<String> {
    final FeedReleaseVideoActivity activity;

    FeedFirstFrameSubscriber(FeedReleaseVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        String coverPath = activity.coverPath;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(activity.videoPath);
            Bitmap frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                emitter.onComplete();
                return;
            }
            try (FileOutputStream out = new FileOutputStream(coverPath)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            frame.recycle();
            emitter.onNext(coverPath);
            emitter.onComplete();
        } catch (RuntimeException | java.io.IOException e) {
            Logger.e("取视频首帧失败：" + e.getMessage());
            emitter.onComplete();
        } finally {
            retriever.release();
        }
    }
}
