package com.evdeza.xchat_core.bean.response;

import com.google.gson.p;

/**
 * Adds no members. It only fixes ServiceResult's type argument.
 */
public class JsonServiceResult extends ServiceResult<p> {
}
