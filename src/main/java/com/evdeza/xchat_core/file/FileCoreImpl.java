/*
 * Uploads images to Qiniu storage in two steps: fetch an upload token through ApiManage, then hand
 * a file or byte array to the shared UploadManager. The public URL is built from the token
 * response's urlPath, the key the storage returns, and the picprocessing suffix. upload,
 * uploadAvatar and uploadPhoto report back by notifying IFileCoreClient listeners with "onUpload"
 * and the URL, or with "onUploadFail". uploadFile gives its result through an RxJava Single
 * instead. download does nothing.
 */
package com.evdeza.xchat_core.file;

import android.text.TextUtils;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.bean.response.QiNiuTokenResponse;
import com.evdeza.xchat_core.exception.ErrorThrowable;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.orhanobut.logger.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UploadManager;

import io.reactivex.Single;

import java.io.File;

import org.json.JSONObject;

public class FileCoreImpl extends BaseCore implements IFileCore {

    /**
     * Built once per instance from UriProvider's upload configuration and reused by every upload
     * method below.
     */
    UploadManager uploadManager = new UploadManager(UriProvider.getUploadConfiguration());
    /**
     * Appended verbatim after the stored key in every URL this class produces.
     */
    public static final String picprocessing = "?imageslim";

    @Override
    public void download() {

    }

    @Override
    public void upload(File file) {
        // Each call asks for a fresh token, so nothing is cached between uploads.
        ApiManage.getQiNiuToken(new ResultCallback<QiNiuTokenResponse>() {
            @Override
            public void onSuccess(QiNiuTokenResponse response) {
                if (response != null && !TextUtils.isEmpty(response.token)) {
                    // The key argument is null, so the stored name is unknown until the response's
                    // "key" field arrives. The final null means no upload options are passed.
                    uploadManager.put(file, null, response.token, (String key, ResponseInfo info, JSONObject response1) -> {
                        try {
                            // ResponseInfo is not inspected. A failed upload shows up only when
                            // response1 is null or has no "key", which throws into the catch and
                            // becomes onUploadFail. Example: urlPath "u" and key "k" give
                            // "u/k?imageslim".
                            String imgName = response1.getString("key");
                            Logger.e("imgName=" + imgName);
                            // The client method is named by a string, so renaming onUpload or
                            // onUploadFail in IFileCoreClient must be mirrored in every
                            // notifyClients call here.
                            notifyClients(IFileCoreClient.class, "onUpload", response.urlPath + "/" + imgName + picprocessing);
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyClients(IFileCoreClient.class, "onUploadFail");
                        }
                    }, null);
                } else {
                    // Reached when the token response is null or its token is empty; no upload is
                    // attempted.
                    notifyClients(IFileCoreClient.class, "onUploadFail");
                }
            }

            @Override
            public void onFail(int code, String message) {
                // Only the message is logged; the code is dropped and listeners get onUploadFail
                // with no details.
                Logger.e("获取七牛token错误==" + message);
                notifyClients(IFileCoreClient.class, "onUploadFail");
            }
        });

    }

    @Override
    public void uploadAvatar(final byte[] bytes) {
        ApiManage.getQiNiuToken(new ResultCallback<QiNiuTokenResponse>() {
            @Override
            public void onSuccess(QiNiuTokenResponse response) {
                if (response != null && !TextUtils.isEmpty(response.token)) {
                    uploadManager.put(bytes, null, response.token, (String key, ResponseInfo info, JSONObject response1) -> {
                        try {
                            String imgName = response1.getString("key");
                            Logger.e("imgName=" + imgName);
                            notifyClients(IFileCoreClient.class, "onUpload", response.urlPath + "/" + imgName + picprocessing);
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyClients(IFileCoreClient.class, "onUploadFail");
                        }
                    }, null);
                } else {
                    notifyClients(IFileCoreClient.class, "onUploadFail");
                }
            }

            @Override
            public void onFail(int code, String message) {
                Logger.e("获取七牛token错误==" + message);
                notifyClients(IFileCoreClient.class, "onUploadFail");
            }
        });
    }

    @Override
    public void uploadPhoto(File file) {
        ApiManage.getQiNiuToken(new ResultCallback<QiNiuTokenResponse>() {
            @Override
            public void onSuccess(QiNiuTokenResponse response) {
                if (response != null && !TextUtils.isEmpty(response.token)) {
                    uploadManager.put(file, null, response.token, (String key, ResponseInfo info, JSONObject response1) -> {
                        try {
                            String imgName = response1.getString("key");
                            Logger.e("imgName=" + imgName);
                            notifyClients(IFileCoreClient.class, "onUpload", response.urlPath + "/" + imgName + picprocessing);
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyClients(IFileCoreClient.class, "onUploadFail");
                        }
                    }, null);
                } else {
                    notifyClients(IFileCoreClient.class, "onUploadFail");
                }
            }

            @Override
            public void onFail(int code, String message) {
                Logger.e("获取七牛token错误==" + message);
                notifyClients(IFileCoreClient.class, "onUploadFail");
            }
        });
    }

    @Override
    public Single<String> uploadFile(String filepath) {
        // The path and file checks run at call time. The token request and upload start only when
        // the returned Single is subscribed, and each subscription repeats both.
        if (!TextUtils.isEmpty(filepath)) {
            File file = new File(filepath);
            if (file.exists()) {
                return Single.create(emitter -> ApiManage.getQiNiuToken(new ResultCallback<QiNiuTokenResponse>() {
                    @Override
                    public void onSuccess(QiNiuTokenResponse response) {
                        if (response != null && !TextUtils.isEmpty(response.token)) {
                            uploadManager.put(file, null, response.token, (String key, ResponseInfo info, JSONObject response1) -> {
                                try {
                                    String imgName = response1.getString("key");
                                    Logger.e("imgName=" + imgName);
                                    emitter.onSuccess(response.urlPath + "/" + imgName + picprocessing);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    emitter.onError(e);
                                }
                            }, null);
                        } else {
                            // Token problems surface as a plain Throwable with a fixed message,
                            // unlike the ErrorThrowable used for a bad path.
                            emitter.onError(new Throwable("获取七牛token错误"));
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        Logger.e("获取七牛token错误==" + message);
                        emitter.onError(new Throwable("获取七牛token错误"));
                    }
                }));
            }
        }
        // Reached for a null or empty path or a missing file; a null path appears as "null" in the
        // message.
        return Single.error(new ErrorThrowable(filepath + " 为空或者该文件不存在!"));
    }
}
