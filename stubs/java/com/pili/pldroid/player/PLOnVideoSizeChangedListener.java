// Stand-in for PLDroidPlayer (com.pili.pldroid.player, not served): told the video's real size once it is known.
package com.pili.pldroid.player;

public interface PLOnVideoSizeChangedListener {
    void onVideoSizeChanged(int width, int height);
}
