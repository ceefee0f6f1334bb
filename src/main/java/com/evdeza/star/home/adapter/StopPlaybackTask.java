/*
 * Thread-pool task that onViewDetachedFromWindow queues to stop a detached row's player view. The
 * base task's run executes first, then stopPlayback.
 */
package com.evdeza.star.home.adapter;

import com.evdeza.xchat_core.threadpool.manager.ThreadTaskObject;
import com.pili.pldroid.player.widget.PLVideoTextureView;

class StopPlaybackTask extends ThreadTaskObject {
    StopPlaybackTask(HomeFeedAdapter adapter, PLVideoTextureView view) {
        this.adapter = adapter;
        videoView = view;
    }

    @Override
    public void run() {
        super.run();
        videoView.stopPlayback();
    }

    final HomeFeedAdapter adapter;
    final PLVideoTextureView videoView;
}
