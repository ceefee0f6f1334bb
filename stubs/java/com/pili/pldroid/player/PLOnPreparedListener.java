// Stand-in for PLDroidPlayer (com.pili.pldroid.player, not served): told when the source is ready to play.
package com.pili.pldroid.player;

public interface PLOnPreparedListener {
    void onPrepared(int preparedTime);
}
