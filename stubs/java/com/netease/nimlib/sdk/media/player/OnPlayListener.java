// Stand-in for the NetEase IM SDK (not served): playback events of AudioPlayer.
package com.netease.nimlib.sdk.media.player;

public interface OnPlayListener {
    void onPrepared();

    void onCompletion();

    void onInterrupt();

    void onError(String error);

    /** Called while playing with the position in ms. */
    void onPlaying(long curPosition);
}
