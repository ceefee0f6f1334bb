/*
 * Serializable Lombok bean that wraps one list of TopMessage rows.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class VMTopMessage implements Serializable {

    private List<TopMessage> topMessageList;
}
