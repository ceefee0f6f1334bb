/*
 * Concrete ServiceResult whose data parses as a Boolean, null when absent.
 */
package com.evdeza.xchat_core.bean.response.result;


import com.evdeza.xchat_core.bean.response.ServiceResult;

public class BooleanResult extends ServiceResult<Boolean> {
}
