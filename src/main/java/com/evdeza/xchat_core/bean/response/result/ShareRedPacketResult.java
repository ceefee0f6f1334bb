/*
 * Concrete ServiceResult binding data to ShareRedBagInfo for reflective parsing.
 */
package com.evdeza.xchat_core.bean.response.result;

import com.evdeza.xchat_core.redpacket.bean.ShareRedBagInfo;
import com.evdeza.xchat_core.bean.response.ServiceResult;

public class ShareRedPacketResult extends ServiceResult<ShareRedBagInfo> {
}
