/*
 * Implements every FileUploadListener method as a no-op, so subclasses override only the single or
 * batch callbacks they need.
 */
package com.evdeza.xchat_core.file;

import java.util.Map;

public class FileUploadCallBack implements FileUploadListener {

    @Override
    public void onUploadSuccess(String url) {

    }

    @Override
    public void onUploadFaile() {

    }

    @Override
    public void onUploadsSuccess(Map<String, String> urls) {

    }

    @Override
    public void onUplodasFaile(Map<String, String> urls) {

    }
}
