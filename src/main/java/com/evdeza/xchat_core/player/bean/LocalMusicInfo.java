/*
 * Describes one local track. PlayerCoreImpl matches tracks by localId, plays localUri, and sets
 * inPlayerList while the track is in its list.
 */
package com.evdeza.xchat_core.player.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 本地音乐
 */
@Data
public class LocalMusicInfo implements Serializable {
    private long localId;
    private String songName;
    private List<String> artistNames;
    private long duration;
    private String localUri;
    private boolean inPlayerList;
}
