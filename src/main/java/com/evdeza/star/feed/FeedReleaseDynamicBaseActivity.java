/*
 * Base activity for screens that publish a feed post. Subclasses pass local file paths to
 * uploadFiles2 for several files or to uploadFilePath for one file. Both open a progress dialog
 * and hand the paths to the shared FileCoreManager, along with a callback that holds this
 * activity. The image and video screens override onUploadComplete and onUploadFailed to carry on
 * from there. The release view callbacks close the same progress dialog, and a successful release
 * is posted on the default EventBus before the screen finishes.
 */
package com.evdeza.star.feed;

import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.libcommon.config.CacheConfig;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.star.utils.StorageUtils;
import com.evdeza.xchat_core.feed.bean.Dynamic;
import com.evdeza.xchat_core.feed.presenter.FeedReleaseDynamicPresenter;
import com.evdeza.xchat_core.feed.view.IFeedReleaseDynamicView;
import com.evdeza.xchat_core.file.FileCoreManager;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 动态发布基类
 */
@PresenterBinding(FeedReleaseDynamicPresenter.class)
public class FeedReleaseDynamicBaseActivity extends BaseMvpActivity<IFeedReleaseDynamicView, FeedReleaseDynamicPresenter>
        implements IFeedReleaseDynamicView {

    /**
     * 图片视频上传
     */
    protected void uploadFiles2(List<String> filePaths) {
        showProgressDialog();
        FileCoreManager.getInstance().uploadFiles(filePaths, new DynamicUploadsCallback(this));
    }

    protected void onReleasePrepared() {
    }


    /**
     * 单个文件上传
     */
    protected void uploadFilePath(String filePath) {
        showProgressDialog();
        FileCoreManager.getInstance().uploadByFilePath(filePath, new DynamicUploadCallback(this));
    }


    protected void onFileUploaded(String path) {
    }

    protected void onUploadComplete(Map<String, String> uploadResults) {
    }

    protected void onUploadFailed(Map<String, String> uploadResults) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the whole cache directory, which also removes files that subclasses placed
        // there, such as the video screen's cover image and transcoded video.
        StorageUtils.deleteDir(CacheConfig.cacheDir);
    }

    @Override
    public void releaseFaile(int code, String error) {
        hideProgressDialog();
        toast(error);
    }

    @Override
    public void releaseSuccess(Dynamic dynamic) {
        hideProgressDialog();
        toast("发布成功");
        // A null result is replaced with an empty Dynamic so that an event is still posted for
        // subscribers.
        if (null == dynamic) {
            dynamic = new Dynamic();
        }
        EventBus.getDefault().post(dynamic);
        finish();
    }
}
