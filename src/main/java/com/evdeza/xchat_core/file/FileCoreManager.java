/*
 * Uploads files to Qiniu for callers that pass their own FileUploadCallBack, through one lazily
 * created shared instance. Every upload first fetches a token via ApiManage, then calls put on the
 * shared UploadManager and builds the URL as urlPath, "/", the returned key, then picprocessing.
 * The single uploads report onUploadSuccess or onUploadFaile, and uploadByFilePathSingle returns
 * an RxJava Single instead. uploadFiles uses one token for a whole list, fills a map from local
 * path to URL and counts down a per-batch counter through isUploadsOver. When the counter reaches
 * zero, the batch ends in onUploadsSuccess or onUplodasFaile.
 */
package com.evdeza.xchat_core.file;

import android.text.TextUtils;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.bean.response.QiNiuTokenResponse;
import com.evdeza.xchat_core.exception.ErrorThrowable;
import com.orhanobut.logger.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UploadManager;

import io.reactivex.Single;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文件上传工具类
 */
public class FileCoreManager {
    /**
     * Set once by getInstance and then returned to every caller.
     */
    private static FileCoreManager mManager = null;

    UploadManager uploadManager = new UploadManager(UriProvider.getUploadConfiguration());
    public static final String picprocessing = "?imageslim";

    private FileCoreManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances; either return path yields the same object.
     */
    public static FileCoreManager getInstance() {
        if (mManager == null) {
            synchronized (FileCoreManager.class) {
                if (mManager == null) {
                    mManager = new FileCoreManager();
                    return mManager;
                }
            }
        }
        return mManager;
    }

    /**
     * Called exactly once per path in a batch, whatever the outcome. remaining is that batch's own
     * count; when it reaches zero, success needs one URL per requested path (total). Otherwise the
     * partial map goes to onUplodasFaile.
     */
    private void isUploadsOver(Map<String, String> urls, FileUploadCallBack callBack, int[] remaining, int total) {
        remaining[0]--;
        if (remaining[0] <= 0) {
            if (callBack != null) {
                // Example: three paths where one file is missing. The counter goes 3, 2, 1, 0, but
                // the map holds two URLs, which is not 3, so onUplodasFaile receives those two.
                if (urls.size() == total) {
                    callBack.onUploadsSuccess(urls);
                } else {
                    callBack.onUplodasFaile(urls);
                }
            }
        }
    }

    /**
     * 单张上传
     */
    public void upload(File file, FileUploadCallBack callBack) {
        ApiManage.getQiNiuToken(new ResultCallback<QiNiuTokenResponse>() {
            @Override
            public void onSuccess(QiNiuTokenResponse response) {
                if (response != null && !TextUtils.isEmpty(response.token)) {
                    // callBack is used without a null check in this method and the two below, so
                    // it must not be null.
                    uploadManager.put(file, null, response.token, (String key, ResponseInfo info, JSONObject response1) -> {
                        try {
                            // A failed put leaves response1 null or without "key", so the
                            // exception path is how upload failure reaches onUploadFaile.
                            String imgName = response1.getString("key");
                            String path = response.urlPath + "/" + imgName + picprocessing;
                            callBack.onUploadSuccess(path);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack.onUploadFaile();
                        }
                    }, null);
                } else {
                    callBack.onUploadFaile();
                }
            }

            @Override
            public void onFail(int code, String message) {
                Logger.e("获取七牛token错误==" + message);
                callBack.onUploadFaile();
            }
        });

    }

    /**
     * 单张上传
     */
    public void uploadByByte(final byte[] bytes, FileUploadCallBack callBack) {
        ApiManage.getQiNiuToken(new ResultCallback<QiNiuTokenResponse>() {
            @Override
            public void onSuccess(QiNiuTokenResponse response) {
                if (response != null && !TextUtils.isEmpty(response.token)) {
                    // Identical to upload except the data comes from the byte array, which must
                    // stay unchanged until the put completes.
                    uploadManager.put(bytes, null, response.token, (String key, ResponseInfo info, JSONObject response1) -> {
                        try {
                            String imgName = response1.getString("key");
                            String path = response.urlPath + "/" + imgName + picprocessing;
                            callBack.onUploadSuccess(path);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack.onUploadFaile();
                        }
                    }, null);
                } else {
                    callBack.onUploadFaile();
                }
            }

            @Override
            public void onFail(int code, String message) {
                Logger.e("获取七牛token错误==" + message);
                callBack.onUploadFaile();
            }
        });

    }

    /**
     * 单张上传
     */
    public void uploadByFilePath(String filepath, FileUploadCallBack callBack) {
        // An empty path or missing file fails synchronously, before any network call, through the
        // same onUploadFaile used for network errors.
        if (!TextUtils.isEmpty(filepath)) {
            File file = new File(filepath);
            if (file.exists()) {
                upload(file, callBack);
                return;
            }
        }
        callBack.onUploadFaile();
    }

    public Single<String> uploadByFilePathSingle(String filepath) {
        if (!TextUtils.isEmpty(filepath)) {
            File file = new File(filepath);
            if (file.exists()) {
                // Nothing runs until subscription, and each subscriber triggers its own token
                // request and upload.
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
                            // Token failures carry a fixed message rather than the server's
                            // message or code.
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
        // Returned for a null or empty path or a missing file, without touching the network.
        return Single.error(new ErrorThrowable(filepath + " 为空或者该文件不存在!"));
    }

    /**
     * 多张上传
     */
    public void uploadFiles(List<String> paths, final FileUploadCallBack callBack) {
        // The batch's counter starts at the list size, so every path, including skipped ones, must
        // call isUploadsOver once.
        int size = paths.size();
        Map<String, String> urlMap = new HashMap<>();
        final int[] remaining = {size};
        // An empty list skips everything, so the callback is never invoked for it.
        if (size > 0) {
            ApiManage.getQiNiuToken(new ResultCallback<QiNiuTokenResponse>() {
                @Override
                public void onSuccess(QiNiuTokenResponse response) {
                    if (response != null && !TextUtils.isEmpty(response.token)) {
                        // Every file in the batch is uploaded with the same token from this single
                        // response.
                        for (String filePath : paths) {
                            if (!TextUtils.isEmpty(filePath)) {
                                File file = new File(filePath);
                                if (file.exists()) {
                                    // Puts are started one after another without waiting, so
                                    // completions can arrive in any order; only the count decides
                                    // when the batch ends.
                                    uploadManager.put(file, null, response.token, (String key, ResponseInfo info, JSONObject response1) -> {
                                        try {
                                            String imgName = response1.getString("key");
                                            Logger.e("imgName=" + imgName);
                                            String path = response.urlPath + "/" + imgName + picprocessing;
                                            // Keys are local paths, so a duplicated path leaves
                                            // fewer entries than size and ends in
                                            // onUplodasFaile.
                                            urlMap.put(filePath, path);
                                            isUploadsOver(urlMap, callBack, remaining, size);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // A failed upload still counts down but adds no URL,
                                            // which later forces onUplodasFaile.
                                            isUploadsOver(urlMap, callBack, remaining, size);
                                        }
                                    }, null);
                                } else {
                                    // A missing file is counted at once, so the batch can finish
                                    // even when no upload starts.
                                    isUploadsOver(urlMap, callBack, remaining, size);
                                }
                            } else {
                                // The whole list is logged when one entry is null or empty, to
                                // show which batch held it.
                                Logger.e("paths=" + paths);
                                isUploadsOver(urlMap, callBack, remaining, size);
                            }
                        }
                    } else {
                        // A token failure goes to the single-file onUploadFaile and the batch
                        // callback.
                        callBack.onUploadFaile();
                        // The counter is never touched on this path, so isUploadsOver will not
                        // fire later for this batch.
                        callBack.onUplodasFaile(urlMap);
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    Logger.e("获取七牛token错误==" + message);
                    // Same double report as a bad token response: onUploadFaile, then
                    // onUplodasFaile with the still-empty map.
                    callBack.onUploadFaile();
                    callBack.onUplodasFaile(urlMap);
                }
            });
        }
    }
}
