/*
 * Concrete ServiceResult binding data to FansListInfo so that parsers know its type.
 */
package com.evdeza.xchat_core.bean.response.result;

import com.evdeza.xchat_core.user.bean.FansListInfo;
import com.evdeza.xchat_core.bean.response.ServiceResult;

public class FansListResult extends ServiceResult<FansListInfo> {
}
