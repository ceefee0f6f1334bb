/*
 * Sends app logs and statistics to three places: a local dated file through LogFile, the cloud log
 * service through its Android SDK, and a backend record endpoint. Cloud uploads need a temporary
 * token, so sendAliyunLog reuses the cached mAliyunLogToken or fetches one first.
 * asyncUploadAliyunLog then moves the topic out of the log content, adds device and app fields,
 * and posts it. The source IP used in uploads is requested once at construction and arrives later
 * through IPHandler. File work and network calls run on the io scheduler.
 */
package com.evdeza.xchat_core.statistic;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.utils.IPService;
import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.star.libcommon.utils.PhoneModelUtils;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.statistic.protocol.LogProtocol;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.DeviceUtil;
import com.evdeza.xchat_framework.util.util.DeviceUtils;
import com.orhanobut.logger.Logger;

import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Single;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;

/**
 * <p> 获取阿里云相关信息
 */
class LogModel {
    /**
     * Error text used when the record endpoint returns no result at all.
     */
    private static final String SERVICE_ERROR = "服务器异常";

    /**
     * Set by the first upload and reused until an upload fails; sendAliyunLog requests a token only
     * while this is null.
     */
    private AliyunLogToken mAliyunLogToken;

    /**
     * 阿里云日志SDK暴露地址
     */
    private final String endpoint = "https://cn-shenzhen.log.aliyuncs.com";
    private final String project = "demo-app";
    private final String logStore = "demo-app";
    /**
     * Set asynchronously by IPHandler. Until it arrives, uploads send the text no ip in both the
     * group source and the ip field.
     */
    private String sourceIP;

    /**
     * The lookup result comes back through IPHandler, which uses the no-argument Handler
     * constructor and so binds to this thread's Looper. Constructing LogModel on a thread without
     * a Looper therefore throws.
     */
    LogModel() {
        IPHandler ipHandler = new IPHandler(this);
        IPService.getInstance().asyncGetIp("https://api.ipify.org?format=text", ipHandler);
    }

    /**
     * 接收获取到的IP的Handler
     */
    private static class IPHandler extends Handler {
        private WeakReference<LogModel> mWeakReference;

        private IPHandler(LogModel logModel) { mWeakReference = new WeakReference<>(logModel);}

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages with this what value are read, and their obj is cast to String as the
            // IP.
            if (msg.what == 1530101) {
                LogModel model = mWeakReference.get();
                if (model != null) {
                    model.sourceIP = (String) msg.obj;
                }
            }
        }
    }

    /**
     * Retrofit interface, created through ApiFactory, for the token request and the statistics
     * record post.
     */
    interface Api {
        @retrofit2.http.GET("aliyun/log/gettoken")
        Single<ServiceResult<AliyunLogToken>> getAliyunToken();

        /**
         * 服务器上报行为
         *
         * @param params 参数
         */
        @FormUrlEncoded
        @retrofit2.http.POST("basicusers/record")
        Single<ServiceResult<Object>> sendStatsticToService(@FieldMap Map<String, String> params);
    }

    /**
     * 删除日志
     */
    Single<Boolean> deleteLogFiles() {
        // There is no observeOn, so the Boolean arrives on an io thread. false means nothing was
        // deleted.
        return Single
                .create((SingleOnSubscribe<Boolean>) source -> source.onSuccess(LogFile.deleteLogFiles()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * 记录日志
     */
    void logToLocalFile(LogWrapper logWrapper) {
        // Null or empty content writes nothing. Otherwise fastjson serializes the whole wrapper to
        // JSON, which is appended to today's file.
        if (logWrapper == null || logWrapper.GetContent().size() < 1) {
            return;
        }
        logToLocalFile(JSON.toJSONString(logWrapper));
    }

    /**
     * 上传阿里云日志，没有token时先获取token
     *
     * @param logWrapper 日志内容
     */
    void sendAliyunLog(LogWrapper logWrapper) {
        // Read into a local once, so the check and the upload use the same token even if a failure
        // callback clears the field in between.
        AliyunLogToken aliyunLogToken = mAliyunLogToken;
        if (aliyunLogToken != null) {
            asyncUploadAliyunLog(aliyunLogToken, logWrapper);
        } else {
            // Null token data is filtered out, which completes without uploading, so that log is
            // dropped. Calls made while no token is cached each fetch their own token, and
            // whichever uploads last becomes the cached token.
            ApiFactory.create(Api.class)
                    .getAliyunToken()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .map((Function<ServiceResult<AliyunLogToken>, AliyunLogToken>) ServiceResult::getData)
                    .filter((Predicate<AliyunLogToken>) token -> token != null)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(token -> asyncUploadAliyunLog(token, logWrapper));
        }
    }

    /**
     * 异步上传阿里云日志
     *
     * @param content 上传任务记录
     */
    private void asyncUploadAliyunLog(final AliyunLogToken aliyunLogToken, final LogWrapper content) {
        // Caching happens here, so any token that reaches an upload is reused by later
        // sendAliyunLog calls.
        mAliyunLogToken = aliyunLogToken;

        String accessKeyId = aliyunLogToken.getAccessKeyId();
        String accessKeySecret = aliyunLogToken.getAccessKeySecret();
        String securityToken = aliyunLogToken.getSecurityToken();
        com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider credentialProvider =
                new com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);

        // 15 * 1000 ms gives 15 seconds for both the connection and socket timeouts.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // connction timeout in ms
        conf.setSocketTimeout(15 * 1000); // socket timeout in ms
        conf.setMaxConcurrentRequest(5); // the max concurrent connection
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        // A new client is built for each upload from the token's STS credentials.
        LOGClient logServiceClient = new LOGClient(endpoint, credentialProvider, conf);
        // The topic entry becomes the log group topic and is removed from the content, so it is
        // not sent as a field. The device and app fields below are added to the caller's
        // LogWrapper itself.
        Object topic = content.GetContent().get(LogProtocol.CommonKey.KEY_TOPIC.getName());
        com.aliyun.sls.android.sdk.model.LogGroup logGroup =
                new com.aliyun.sls.android.sdk.model.LogGroup(topic.toString(), TextUtils.isEmpty(sourceIP) ? "no ip" : sourceIP);
        content.GetContent().remove(LogProtocol.CommonKey.KEY_TOPIC.getName());

        content.PutContent(LogProtocol.CommonKey.KEY_APP_VERSION.getName(),
                DeviceUtil.getVersionName(BasicConfig.INSTANCE.getAppContext()));
        content.PutContent(LogProtocol.CommonKey.KEY_OS.getName(), "android");
        content.PutContent(LogProtocol.CommonKey.KEY_OS_VERSION.getName(), Build.VERSION.RELEASE);

        content.PutContent(LogProtocol.CommonKey.KEY_DEVICE_ID.getName(),
                DeviceUtils.getDeviceId(BasicConfig.INSTANCE.getAppContext()));
        content.PutContent(LogProtocol.CommonKey.KEY_PHONE_MODEL.getName(), PhoneModelUtils.getPhoneModel());
        content.PutContent(LogProtocol.CommonKey.KEY_IP.getName(), !TextUtils.isEmpty(sourceIP) ? sourceIP : "no ip");
        logGroup.PutLog(content);

        // Send failures are printed and logged and drop the cached token; the caller is never told.
        try {
            logServiceClient.asyncPostLog(new com.aliyun.sls.android.sdk.request.PostLogRequest(
                    project,
                    logStore,
                    logGroup
            ), new com.aliyun.sls.android.sdk.core.callback.CompletedCallback<com.aliyun.sls.android.sdk.request.PostLogRequest, com.aliyun.sls.android.sdk.result.PostLogResult>() {
                @Override
                public void onFailure(com.aliyun.sls.android.sdk.request.PostLogRequest requestEntry, LogException logException) {
                    Logger.i("发送阿里云日志失败:" + logException);
                    // Cleared only if the cache still holds this token, so a newer token cached by
                    // a later upload survives. The next sendAliyunLog that finds no token fetches
                    // a fresh one.
                    if (mAliyunLogToken == aliyunLogToken) mAliyunLogToken = null;
                    logException.printStackTrace();
                }

                @Override
                public void onSuccess(com.aliyun.sls.android.sdk.request.PostLogRequest requestEntry, com.aliyun.sls.android.sdk.result.PostLogResult responseEntry) {
                    // Other status codes that reach onSuccess are not logged.
                    if (responseEntry.getStatusCode() == 200) {
                        Logger.i("发送阿里云日志成功:" + responseEntry);
                    }
                }
            });
        } catch (LogException e) {
            // A LogException thrown while submitting the request is only printed, and the cached
            // token stays in place.
            e.printStackTrace();
        }
    }

    /**
     * 同步上传阿里云日志
     * @param aliyunLogToken 阿里云日志token
     * @param content 任务记录
     * @param sourceIP IP源地址
     */
    private Single<Boolean> uploadAliyunLog(final AliyunLogToken aliyunLogToken, final LogWrapper content, String sourceIP) {
        // Posts synchronously inside the Single. The LOGClient is built from the access key pair
        // and project, with a fixed group topic, and sourceIP here is the parameter, not the
        // field. Emits true after PostLog returns, or emits the thrown exception as an error.
        return Single.create((SingleOnSubscribe<Boolean>) source -> {
            String accessKeyId = aliyunLogToken.getAccessKeyId();
            String accessKeySecret = aliyunLogToken.getAccessKeySecret();
            String securityToken = aliyunLogToken.getSecurityToken();
            com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider credentialProvider =
                    new com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // connction timeout in ms
            conf.setSocketTimeout(15 * 1000); // socket timeout in ms
            conf.setMaxConcurrentRequest(5); // the max concurrent connection
            conf.setMaxErrorRetry(2); // 失败后最大重试次数
            SLSLog.enableLog();  // 设置SDK输出Log到Logcat
            LOGClient logServiceClient = new LOGClient(endpoint, accessKeyId, accessKeySecret, project);
            com.aliyun.sls.android.sdk.model.LogGroup logGroup =
                    new com.aliyun.sls.android.sdk.model.LogGroup("enban_log", TextUtils.isEmpty(sourceIP) ? "no ip" : sourceIP);
            logGroup.PutLog(content);
            try {
                logServiceClient.PostLog(logGroup, project);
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
        // Fire-and-forget: the write runs once on an io thread, the Single never emits, and an
        // IOException is only printed.
        Single.create((SingleOnSubscribe<Object>) source -> {
            try {
                LogFile.writeLog(logContent);
                Logger.d("写入日志成功:" + logContent);
            } catch (IOException e) {
                e.printStackTrace();
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    /**
     * 发送统计信息
     *
     * @param params 参数
     */
    Single<Object> sendStatisticToService(Map<String, String> params) {
        // Null or empty params fail at once, without a request.
        if (params == null || params.size() == 0) {
            return Single.error(new Throwable("params == null"));
        }
        return ApiFactory.create(Api.class)
                .sendStatsticToService(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap((Function<ServiceResult<Object>, SingleSource<? extends Object>>) serviceResult -> {
                    // A success with null data emits a fixed success string instead, because a
                    // Single cannot emit null. A failed result errors with the server message.
                    if (serviceResult != null && serviceResult.isSuccess()) {
                        return Single.create((SingleOnSubscribe<Object>) source -> source.onSuccess(serviceResult.getData() == null ? "成功" : serviceResult.getData()));
                    } else {
                        return Single.error(new Throwable(serviceResult == null ? SERVICE_ERROR : serviceResult.getMessage()));
                    }
                });
    }

    /**
     * 从最近修改到最久修改的文件排序
     */
    void sortLogFileByLastModified() {
        Single.create((SingleOnSubscribe<Object>) source -> LogFile.sortLogFileByLastModified())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    /**
     * 压缩文本日志成ZIP文件
     *
     * @return zip压缩归档文件路径
     */
    Single<String> zipLogFiles() {
        // Runs LogFile.zipLogFiles on an io thread and emits its return value.
        return Single.create((SingleOnSubscribe<String>) source -> source.onSuccess(LogFile.zipLogFiles()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }
}
