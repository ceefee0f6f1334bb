/*
 * Lombok data holder: the members of one page plus an int count.
 */
package com.evdeza.xchat_core.team.bean;

import java.util.List;

import lombok.Data;

/**
 * 群成员列表的一页
 */
@Data
public class RespTeamMemberInfo {
    private List<TeamMemberInfo> members;
    private int count;
}
