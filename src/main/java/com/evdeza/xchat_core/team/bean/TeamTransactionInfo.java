/*
 * Lombok data holder pairing a double total with its list of record entries.
 */
package com.evdeza.xchat_core.team.bean;

import java.util.List;

import lombok.Data;

/**
 * 群的家族币流水：总额与记录
 */
@Data
public class TeamTransactionInfo {
    private double totalAmount;
    private List<TeamTransactionRecordInfo> records;
}
