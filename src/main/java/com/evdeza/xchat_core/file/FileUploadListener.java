/*
 * Upload results: one URL or a failure for single uploads, or a map from local path to URL for
 * batches.
 */
package com.evdeza.xchat_core.file;

import java.util.Map;

/**
 * 文件上传回调
 */
public interface FileUploadListener {

    void onUploadSuccess(String url);

    void onUploadFaile();

    void onUploadsSuccess(Map<String, String> urls);

    void onUplodasFaile(Map<String, String> urls);
}
