/*
 * Concrete ServiceResult whose data parses into an AccountInfo.
 */
package com.evdeza.xchat_core.bean.response.result;

import com.evdeza.xchat_core.auth.AccountInfo;
import com.evdeza.xchat_core.bean.response.ServiceResult;

public class LoginResult extends ServiceResult<AccountInfo> {
}
