/*
 * Serializable Lombok bean pairing a title with a list of VMTopMessage groups.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class VMTopMessageInfo implements Serializable {

    private String title;
    private List<VMTopMessage> vmTopMessageList;
}
