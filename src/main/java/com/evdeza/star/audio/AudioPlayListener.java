/*
 * Reflects try-listen playback in the activity's tryListenImage. Each player callback logs under
 * the activity's tag and swaps between the pause icon and the try-listen icon.
 */
package com.evdeza.star.audio;

import android.util.Log;

import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.evladex.star.R;

class AudioPlayListener implements OnPlayListener {
    final AudioRecordActivity activity;

    AudioPlayListener(AudioRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared() {
        Log.d("AudioRecordActivity", "onPrepared");
        // Shows the pause icon as soon as playback is ready, before any progress callback arrives.
        activity.tryListenImage.setImageResource(R.drawable.icon_try_listen_pause);
    }

    @Override
    public void onCompletion() {
        Log.d("AudioRecordActivity", "onCompletion");
        activity.tryListenImage.setImageResource(R.drawable.icon_try_listen);
    }

    @Override
    public void onInterrupt() {
        Log.d("AudioRecordActivity", "onInterrupt");
        // An interrupt keeps the pause icon rather than restoring the try-listen icon, unlike
        // completion and error.
        activity.tryListenImage.setImageResource(R.drawable.icon_try_listen_pause);
    }

    @Override
    public void onError(String s) {
        Log.d("AudioRecordActivity", "onError :" + s);
        activity.tryListenImage.setImageResource(R.drawable.icon_try_listen);
    }

    @Override
    public void onPlaying(long l) {
        Log.d("AudioRecordActivity", "onPlaying :" + l);
        activity.tryListenImage.setImageResource(R.drawable.icon_try_listen_pause);
    }
}
