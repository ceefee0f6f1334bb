/*
 * Concrete ServiceResult binding data to RedPacketInfo for reflective parsing.
 */
package com.evdeza.xchat_core.bean.response.result;

import com.evdeza.xchat_core.redpacket.bean.RedPacketInfo;
import com.evdeza.xchat_core.bean.response.ServiceResult;

public class RedPacketResult extends ServiceResult<RedPacketInfo> {
}
