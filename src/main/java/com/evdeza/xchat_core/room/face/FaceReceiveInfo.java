/*
 * One user's face result: who it is for, which face, and the drawn result image indexes.
 */
package com.evdeza.xchat_core.room.face;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 某个用户发出的一次表情：表情 id 与结果图片序号
 */
@Data
public class FaceReceiveInfo implements Serializable {
    private long uid;
    private String nick;
    private String avatar;
    private int faceId;
    private List<Integer> resultIndexes;
}
