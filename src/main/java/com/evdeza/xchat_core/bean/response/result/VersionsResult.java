package com.evdeza.xchat_core.bean.response.result;

import com.evdeza.xchat_core.bean.response.ServiceResult;

/**
 * /appstore/check 的返回，data 原样交给 VersionsCoreClient.onGetVersion
 */
public class VersionsResult extends ServiceResult<Object> {
}
