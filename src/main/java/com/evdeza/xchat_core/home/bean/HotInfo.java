/*
 * Lombok holder for the hot-room list that HomeCoreImpl passes to onGetHomeData.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/** 热门房间 */
@Data
public class HotInfo implements Serializable {
    public List<HomeRoom> listRoom;
}
