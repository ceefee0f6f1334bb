/*
 * Concrete ServiceResult whose data parses into a TicketInfo.
 */
package com.evdeza.xchat_core.bean.response.result;

import com.evdeza.xchat_core.auth.TicketInfo;
import com.evdeza.xchat_core.bean.response.ServiceResult;

public class TicketResult extends ServiceResult<TicketInfo> {
}
