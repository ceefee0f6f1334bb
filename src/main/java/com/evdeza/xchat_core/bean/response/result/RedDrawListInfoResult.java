/*
 * Concrete ServiceResult that lets parsers read data as a list of RedDrawListInfo.
 */
package com.evdeza.xchat_core.bean.response.result;

import com.evdeza.xchat_core.redpacket.bean.RedDrawListInfo;
import java.util.List;
import com.evdeza.xchat_core.bean.response.ServiceResult;

public class RedDrawListInfoResult extends ServiceResult<List<RedDrawListInfo>> {
}
