/*
 * Wrapper for the gift list response; GiftModel caches each gift in it by giftId.
 */
package com.evdeza.xchat_core.gift;

import java.util.List;

import lombok.Data;

/**
 * 礼物列表接口的 data：gift 为普通礼物
 */
@Data
public class GiftListInfo {
    private List<GiftInfo> gift;
}
