/*
 * Lombok holder; GiftModel caches each entry of list in giftBoxMap, keyed by giftBoxId.
 */
package com.evdeza.xchat_core.gift;

import java.util.List;

import lombok.Data;

/**
 * 礼物盒列表：盒子礼物与说明图、说明页(H5)
 */
@Data
public class GiftBoxInfo {
    private List<GiftInfo> list;
    private String explainUrl;
    private String explainHtml;
}
