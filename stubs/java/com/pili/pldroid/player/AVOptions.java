// Stand-in for PLDroidPlayer (com.pili.pldroid.player, not served): the player's option map ("timeout",
// "start-position", "mediacodec", ...), set by the caller and kept by the view it is given to.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {

    private final Map<String, Integer> integers = new HashMap<>();

    public void setInteger(String name, int value) {
        integers.put(name, value);
    }
}
