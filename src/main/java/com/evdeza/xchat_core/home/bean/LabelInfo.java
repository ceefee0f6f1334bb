/*
 * Lombok holder for one room label with its id, name and icon URL.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;

import lombok.Data;

/** 房间标签 */
@Data
public class LabelInfo implements Serializable {
    private int id;
    private String name;
    private String iconUrl;
}
