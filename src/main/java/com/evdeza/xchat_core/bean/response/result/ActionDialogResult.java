/*
 * Fixes ServiceResult's type parameter so that Gson can read data as a list of ActionDialogInfo.
 */
package com.evdeza.xchat_core.bean.response.result;

import com.evdeza.xchat_core.redpacket.bean.ActionDialogInfo;
import java.util.List;
import com.evdeza.xchat_core.bean.response.ServiceResult;

public class ActionDialogResult extends ServiceResult<List<ActionDialogInfo>> {
}
