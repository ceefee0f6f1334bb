/*
 * data is typed Object, so parsers fill it with generic JSON values.
 */
package com.evdeza.xchat_core.bean.response.result;


import com.evdeza.xchat_core.bean.response.ServiceResult;

public class RegisterResult extends ServiceResult<Object> {
}
