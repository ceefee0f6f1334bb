// Stand-in for PLDroidPlayer (com.pili.pldroid.player, not served): told when playing fails; the codes the callers
// test are -1 unknown, -2 open failed, -3 network, -4 seek failed, -5 preload failed, -2003 hardware decode failed.
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    boolean onError(int errorCode);
}
