/*
 * Concrete ServiceResult binding data to WithdrawRedSucceedInfo for reflective parsing.
 */
package com.evdeza.xchat_core.bean.response.result;

import com.evdeza.xchat_core.redpacket.bean.WithdrawRedSucceedInfo;
import com.evdeza.xchat_core.bean.response.ServiceResult;

public class WithdrawRedSucceedResult extends ServiceResult<WithdrawRedSucceedInfo> {
}
