/*
 * Response wrapper that holds the ranked families in the familys list.
 */
package com.evdeza.xchat_core.family.bean.response;

import com.evdeza.xchat_core.family.bean.FamilyInfo;

import java.util.List;

import lombok.Data;

/**
 * 家族排行榜（周榜等）
 */
@Data
public class RespFamilyRankList {
    private List<FamilyInfo> familys;
}
