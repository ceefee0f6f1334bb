/*
 * Concrete ServiceResult that lets parsers read data as a list of WithdrawRedListInfo.
 */
package com.evdeza.xchat_core.bean.response.result;

import com.evdeza.xchat_core.redpacket.bean.WithdrawRedListInfo;
import java.util.List;
import com.evdeza.xchat_core.bean.response.ServiceResult;

public class WithdrawRedListResult extends ServiceResult<List<WithdrawRedListInfo>> {
}
