/*
 * Response wrapper that pairs a page of members with a count field.
 */
package com.evdeza.xchat_core.family.bean.response.memberList;

import com.evdeza.xchat_core.family.bean.FamilyMemberInfo;

import java.util.List;

import lombok.Data;

/**
 * 家族成员列表的一页
 */
@Data
public class RespFamilymember {
    private List<FamilyMemberInfo> members;
    private int count;
}
