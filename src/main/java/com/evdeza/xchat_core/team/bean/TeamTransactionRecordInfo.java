/*
 * Plain data holder for one team transaction entry; Lombok's @Data generates its getters, setters,
 * equals, hashCode and toString.
 */
package com.evdeza.xchat_core.team.bean;

import lombok.Data;

@Data
public class TeamTransactionRecordInfo {

    private long uid;
    private String nick;
    private String avatar;
    private double amount;
    private long time;
    private String source;
}
