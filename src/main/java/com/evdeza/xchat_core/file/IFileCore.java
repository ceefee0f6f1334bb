/*
 * File transfer service: upload reports back through IFileCoreClient callbacks, while uploadFile
 * returns a Single instead.
 */
package com.evdeza.xchat_core.file;

import com.evdeza.xchat_framework.coremanager.Core;

import java.io.File;

import io.reactivex.Single;

/**
 * 文件上传（七牛），upload 的结果通过 IFileCoreClient 通知
 */
public interface IFileCore extends Core {
    void download();

    void upload(File file);

    void uploadAvatar(byte[] bytes);

    void uploadPhoto(File file);

    /**
     * 上传文件，成功时给出文件的访问地址
     */
    Single<String> uploadFile(String filepath);
}
