/*
 * Response wrapper that pairs a page of families with a count field.
 */
package com.evdeza.xchat_core.family.bean.response.familyPlaza;

import com.evdeza.xchat_core.family.bean.FamilyInfo;

import java.util.List;

import lombok.Data;

/**
 * 家族列表 / 搜索结果的一页
 */
@Data
public class RespFamily {
    private List<FamilyInfo> familys;
    private int count;
}
