package com.evdeza.xchat_core.statistic;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.a_2;
import com.aliyun.sls.android.sdk.b_2;
import com.aliyun.sls.android.sdk.d_2;
import com.aliyun.sls.android.sdk.e.e;
import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.star.libcommon.utils.PhoneModelUtils;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.statistic.protocol.LogProtocol;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.DeviceUtil;
import com.evdeza.xchat_framework.util.util.DeviceUtils;
import com.orhanobut.logger.f;

import io.reactivex.C;
import io.reactivex.D;
import io.reactivex.b.i;
import io.reactivex.b.k;
import io.reactivex.z;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

import retrofit2.a.c_2;
import retrofit2.a.d;

/**
 * <p> 获取阿里云相关信息
 */
class LogModel {
    private static final String SERVICE_ERROR = "服务器异常";

    /**
     * Set by the first upload and reused afterward; sendAliyunLog requests a token only while this
     * is null.
     */
    private AliyunLogToken mAliyunLogToken;

    /**
     * 阿里云日志SDK暴露地址
     */
    private final String endpoint = "https://cn-shenzhen.log.aliyuncs.com";
    private final String project = "demo-app";
    private final String logStore = "demo-app";
    /**
     * Null until the IP lookup answers; uploads use "no ip" until then.
     */
    private String sourceIP;

    LogModel() {
        // Handler() binds to the calling thread's Looper, so LogModel must be constructed on a
        // thread that has one.
        IPHandler ipHandler = new IPHandler(this);
        e.a().a("https://api.ipify.org?format=text", ipHandler);
    }

    /**
     * 接收获取到的IP的Handler
     */
    private static class IPHandler extends Handler {
        /**
         * Weak so a pending lookup does not keep the model alive; a reply arriving after
         * collection is ignored.
         */
        private WeakReference<LogModel> mWeakReference;

        private IPHandler(LogModel logModel) { mWeakReference = new WeakReference<>(logModel);}

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only this message code carries the IP string in obj.
            if (msg.what == 1530101) {
                LogModel model = mWeakReference.get();
                if (model != null) {
                    model.sourceIP = (String) msg.obj;
                }
            }
        }
    }

    interface Api {
        @retrofit2.a.e("aliyun/log/gettoken")
        z<ServiceResult<AliyunLogToken>> getAliyunToken();

        /**
         * 服务器上报行为
         *
         * @param params 参数
         */
        @d
        @retrofit2.a.l("basicusers/record")
        z<ServiceResult<Object>> sendStatsticToService(@c_2 Map<String, String> params);
    }

    /**
     * 删除日志
     */
    z<Boolean> deleteLogFiles() {
        // Emits true only when a surplus log file was actually deleted.
        return z
                .a((C<Boolean>) source -> source.onSuccess(LogFile.deleteLogFiles()))
                .b(io.reactivex.f.a_2.b());
    }

    /**
     * 记录日志
     */
    void logToLocalFile(LogWrapper logWrapper) {
        // Null wrappers and wrappers with no entries are not written.
        if (logWrapper == null || logWrapper.GetContent().size() < 1) {
            return;
        }
        // Each call appends one JSON document built from the wrapper.
        logToLocalFile(JSON.toJSONString(logWrapper));
    }

    /**
     * 上传阿里云日志，没有token时先获取token
     *
     * @param logWrapper 日志内容
     */
    void sendAliyunLog(LogWrapper logWrapper) {
        // Read once so the null check and the upload use the same token. Until a token arrives,
        // every call starts its own token request.
        AliyunLogToken aliyunLogToken = mAliyunLogToken;
        if (aliyunLogToken != null) {
            asyncUploadAliyunLog(aliyunLogToken, logWrapper);
        } else {
            // A null token from the server never reaches the upload, so that log is not sent.
            ApiFactory.create(Api.class)
                    .getAliyunToken()
                    .b(io.reactivex.f.a_2.b())
                    .b((i<ServiceResult<AliyunLogToken>, AliyunLogToken>) ServiceResult::getData)
                    .a((k<AliyunLogToken>) token -> token != null)
                    .a(io.reactivex.android.b.b_2.a())
                    .a(token -> asyncUploadAliyunLog(token, logWrapper));
        }
    }

    /**
     * 异步上传阿里云日志
     *
     * @param content 上传任务记录
     */
    private void asyncUploadAliyunLog(final AliyunLogToken aliyunLogToken, final LogWrapper content) {
        // Cached first so later calls skip the token request.
        mAliyunLogToken = aliyunLogToken;

        String accessKeyId = aliyunLogToken.getAccessKeyId();
        String accessKeySecret = aliyunLogToken.getAccessKeySecret();
        String securityToken = aliyunLogToken.getSecurityToken();
        com.aliyun.sls.android.sdk.a.a.e credentialProvider =
                new com.aliyun.sls.android.sdk.a.a.e(accessKeyId, accessKeySecret, securityToken);

        a_2 conf = new a_2();
        conf.a(15 * 1000); // connction timeout in ms
        conf.d(15 * 1000); // socket timeout in ms
        conf.b(5); // the max concurrent connection
        conf.c(2); // 失败后最大重试次数

        b_2 logServiceClient = new b_2(endpoint, credentialProvider, conf);
        // Precondition: content must hold KEY_TOPIC, otherwise topic.toString() throws
        // NullPointerException.
        Object topic = content.GetContent().get(LogProtocol.CommonKey.KEY_TOPIC.getName());
        com.aliyun.sls.android.sdk.b.b_2 logGroup =
                new com.aliyun.sls.android.sdk.b.b_2(topic.toString(), TextUtils.isEmpty(sourceIP) ? "no ip" : sourceIP);
        // The topic moves to the group header and is removed from the fields. This changes the
        // caller's wrapper, so sending the same wrapper again finds no topic.
        content.GetContent().remove(LogProtocol.CommonKey.KEY_TOPIC.getName());

        content.PutContent(LogProtocol.CommonKey.KEY_APP_VERSION.getName(),
                DeviceUtil.getVersionName(BasicConfig.INSTANCE.getAppContext()));
        content.PutContent(LogProtocol.CommonKey.KEY_OS.getName(), "android");
        content.PutContent(LogProtocol.CommonKey.KEY_OS_VERSION.getName(), Build.VERSION.RELEASE);

        content.PutContent(LogProtocol.CommonKey.KEY_DEVICE_ID.getName(),
                DeviceUtils.getDeviceId(BasicConfig.INSTANCE.getAppContext()));
        content.PutContent(LogProtocol.CommonKey.KEY_PHONE_MODEL.getName(), PhoneModelUtils.getPhoneModel());
        // Uses the same fallback as the group source, so both agree when the IP is unknown.
        content.PutContent(LogProtocol.CommonKey.KEY_IP.getName(), !TextUtils.isEmpty(sourceIP) ? sourceIP : "no ip");
        logGroup.a(content);

        // Send failures are only printed and logged; the caller is never told.
        try {
            logServiceClient.a(new com.aliyun.sls.android.sdk.c.a_2(
                    project,
                    logStore,
                    logGroup
            ), new com.aliyun.sls.android.sdk.a.b.a_2<com.aliyun.sls.android.sdk.c.a_2, com.aliyun.sls.android.sdk.d.a_2>() {
                @Override
                public void onFailure(com.aliyun.sls.android.sdk.c.a_2 requestEntry, LogException logException) {
                    f.c("发送阿里云日志失败:" + logException);
                    logException.printStackTrace();
                }

                @Override
                public void onSuccess(com.aliyun.sls.android.sdk.c.a_2 requestEntry, com.aliyun.sls.android.sdk.d.a_2 responseEntry) {
                    // Only status 200 is logged as success; other statuses pass silently.
                    if (responseEntry.a() == 200) {
                        f.c("发送阿里云日志成功:" + responseEntry);
                    }
                }
            });
        } catch (LogException e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步上传阿里云日志
     * @param aliyunLogToken 阿里云日志token
     * @param content 任务记录
     * @param sourceIP IP源地址
     */
    private z<Boolean> uploadAliyunLog(final AliyunLogToken aliyunLogToken, final LogWrapper content, String sourceIP) {
        // Reports true once the upload call returns, or the exception it throws.
        return z.a((C<Boolean>) source -> {
            String accessKeyId = aliyunLogToken.getAccessKeyId();
            String accessKeySecret = aliyunLogToken.getAccessKeySecret();
            String securityToken = aliyunLogToken.getSecurityToken();
            com.aliyun.sls.android.sdk.a.a.e credentialProvider =
                    new com.aliyun.sls.android.sdk.a.a.e(accessKeyId, accessKeySecret, securityToken);
            a_2 conf = new a_2();
            conf.a(15 * 1000); // connction timeout in ms
            conf.d(15 * 1000); // socket timeout in ms
            conf.b(5); // the max concurrent connection
            conf.c(2); // 失败后最大重试次数
            d_2.a();  // 设置SDK输出Log到Logcat
            b_2 logServiceClient = new b_2(endpoint, accessKeyId, accessKeySecret, project);
            com.aliyun.sls.android.sdk.b.b_2 logGroup =
                    new com.aliyun.sls.android.sdk.b.b_2("enban_log", TextUtils.isEmpty(sourceIP) ? "no ip" : sourceIP);
            logGroup.a(content);
            try {
                logServiceClient.a(logGroup, project);
                source.onSuccess(true);
            } catch (Exception e) {
                source.onError(e);
            }
        });
    }

    /**
     * 记录日志到本地文件
     *
     * @param logContent 日志内容
     */
    void logToLocalFile(String logContent) {
        z.a((C<Object>) source -> {
            try {
                // IOException is printed and otherwise dropped.
                LogFile.writeLog(logContent);
                f.a("写入日志成功:" + logContent);
            } catch (IOException e) {
                e.printStackTrace();
            }
        })
                .b(io.reactivex.f.a_2.b())
                .c();
    }

    /**
     * 发送统计信息
     *
     * @param params 参数
     */
    z<Object> sendStatisticToService(Map<String, String> params) {
        // Null or empty params are rejected without any network request.
        if (params == null || params.size() == 0) {
            return z.a(new Throwable("params == null"));
        }
        return ApiFactory.create(Api.class)
                .sendStatsticToService(params)
                .b(io.reactivex.f.a_2.b())
                .c(io.reactivex.f.a_2.b())
                .a((i<ServiceResult<Object>, D<? extends Object>>) serviceResult -> {
                    if (serviceResult != null && serviceResult.isSuccess()) {
                        // Success with null data still yields a non-null value, the "成功" text.
                        return z.a((C<Object>) source -> source.onSuccess(serviceResult.getData() == null ? "成功" : serviceResult.getData()));
                    } else {
                        // A failed result passes the server message as is, which may be null;
                        // SERVICE_ERROR is used only when the result itself is null.
                        return z.a(new Throwable(serviceResult == null ? SERVICE_ERROR : serviceResult.getMessage()));
                    }
                });
    }

    /**
     * 从最近修改到最久修改的文件排序
     */
    void sortLogFileByLastModified() {
        z.a((C<Object>) source -> LogFile.sortLogFileByLastModified())
                .b(io.reactivex.f.a_2.b())
                .c();
    }

    /**
     * 压缩文本日志成ZIP文件
     *
     * @return zip压缩归档文件路径
     */
    z<String> zipLogFiles() {
        // Emits the path returned by ZipUtils.zip, after surplus files have been pruned.
        return z.a((C<String>) source -> source.onSuccess(LogFile.zipLogFiles()))
                .b(io.reactivex.f.a_2.b());
    }
}
