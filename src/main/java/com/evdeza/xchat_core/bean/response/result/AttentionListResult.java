/*
 * Concrete subclass that gives parsers AttentionInfo as the element type of data's list.
 */
package com.evdeza.xchat_core.bean.response.result;

import com.evdeza.xchat_core.user.bean.AttentionInfo;
import java.util.List;
import com.evdeza.xchat_core.bean.response.ServiceResult;

public class AttentionListResult extends ServiceResult<List<AttentionInfo>> {
}
