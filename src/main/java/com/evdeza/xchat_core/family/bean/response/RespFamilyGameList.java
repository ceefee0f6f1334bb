/*
 * Response wrapper that holds the family game list under games.
 */
package com.evdeza.xchat_core.family.bean.response;

import com.evdeza.xchat_core.family.bean.FamilyGameInfo;

import java.util.List;

import lombok.Data;

@Data
public class RespFamilyGameList {
    private List<FamilyGameInfo> games;
}
