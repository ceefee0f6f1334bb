/*
 * ServiceResult whose payload stays an untyped Gson JsonElement.
 */
package com.evdeza.xchat_core.bean.response;

import com.google.gson.JsonElement;

public class JsonServiceResult extends ServiceResult<JsonElement> {
}
