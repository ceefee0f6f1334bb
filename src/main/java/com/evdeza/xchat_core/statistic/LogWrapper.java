/*
 * Log record that stores its topic under the common topic key as soon as it is built.
 */
package com.evdeza.xchat_core.statistic;

import com.aliyun.sls.android.sdk.model.Log;
import com.evdeza.xchat_core.statistic.protocol.LogProtocol;

/**
 * 一条日志：主题（topic）加若干字段，写本地文件或上传阿里云
 */
class LogWrapper extends Log {

    LogWrapper(String topic) {
        PutContent(LogProtocol.CommonKey.KEY_TOPIC.getName(), topic);
    }
}
