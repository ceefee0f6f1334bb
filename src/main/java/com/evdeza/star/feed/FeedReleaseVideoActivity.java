/*
 * Screen for publishing a video post. onCreate registers with PhotoObservable and opens the
 * picker. selectPhotoCallback keeps the first item's path in videoPath, swaps the add button for
 * the preview and runs processVideo. processVideo transcodes files larger than 5 MB into
 * transcodedPath, and on an io thread builds the cover through FeedFirstFrameSubscriber, which
 * delivers it to FeedCoverConsumer on the main thread. Releasing uploads coverPath and videoPath
 * together, and onUploadComplete looks both up in the results to release post type 3 with the
 * video URL list and the cover URL.
 */
package com.evdeza.star.feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.PictureVideoPlayActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.evdeza.star.libcommon.config.CacheConfig;
import com.evdeza.star.ui.selectphoto.SelectPhotoActivity;
import com.evdeza.star.ui.selectphoto.observer.PhotoObservable;
import com.evdeza.star.ui.selectphoto.observer.PhotoObserver;
import com.evdeza.star.utils.JsonUtils;
import com.evdeza.star.utils.StorageUtils;
import com.evdeza.xchat_core.qiniu.VideoTranscoderUtils;
import com.orhanobut.logger.Logger;
import com.evladex.star.R;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发布视频动态
 */
public class FeedReleaseVideoActivity extends FeedReleaseDynamicBaseActivity
        implements View.OnClickListener, PhotoObserver {

    private TextView cancelView;
    private TextView releaseView;
    EditText describeEdit;
    private ImageView addImageView;
    private FrameLayout videoLayout;
    private ImageView closeView;
    ImageView videoImageView;
    private ImageView playView;
    TextView wordCountView;

    /**
     * Timestamped cover file in the cache directory. The same string is the key read from the
     * upload results and the file deleted in onDestroy.
     */
    String coverPath = CacheConfig.cacheDir + "video_cover_" + System.currentTimeMillis() + ".jpg";
    /**
     * Fixed output name, so any earlier transcode output is deleted before a new one starts.
     */
    private String transcodedPath = CacheConfig.cacheDir + "transcoderVideo.mp4";

    /**
     * An empty value means no video is chosen; release, back and the close button all rely on
     * that.
     */
    String videoPath = "";

    private void initView() {
        cancelView = findViewById(R.id.tv_cancel);
        releaseView = findViewById(R.id.tv_release);
        describeEdit = findViewById(R.id.et_discribe);
        videoImageView = findViewById(R.id.iv_video);
        addImageView = findViewById(R.id.iv_add);
        wordCountView = findViewById(R.id.tv_write_num);
        videoLayout = findViewById(R.id.fl_video);
        closeView = findViewById(R.id.iv_close);
        playView = findViewById(R.id.iv_play);


        cancelView.setOnClickListener(this);
        releaseView.setOnClickListener(this);
        addImageView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        playView.setOnClickListener(this);

        releaseView.setTextColor(Color.parseColor("#DDDDDD"));
        describeEdit.addTextChangedListener(new FeedDescriptionWatcher(this));
    }

    @Override
    public void selectPhotoCallback(List<LocalMedia> medias) {
        videoLayout.setVisibility(View.VISIBLE);
        addImageView.setVisibility(View.GONE);
        // Only the first selected item is used.
        videoPath = medias.get(0).getPath();
        processVideo();
        releaseView.setTextColor(Color.parseColor("#333333"));
    }

    @Override
    public void removeSelectPhotoCallback() {

    }

    /**
     * 处理视频
     */
    private void processVideo() {
        // A new timestamp for each processed video gives each selection its own cover file name.
        coverPath = CacheConfig.cacheDir + "video_cover_" + System.currentTimeMillis() + ".jpg";
        // A missing file skips both transcoding and cover extraction, leaving coverPath pointing
        // at no file.
        if (StorageUtils.isFileExists(videoPath)) {
            StorageUtils.deleteFile(transcodedPath);
            // Integer division gives whole megabytes. A 5.9 MB file reads as 5 and is not
            // compressed, while a 6 MB file (6,291,456 / 1,048,576 = 6) exceeds 5 and is
            // transcoded.
            long fSize = StorageUtils.getFileSize(videoPath) / (1024 * 1024);
            if (fSize > 5) {
                //超过5M的视频需要压缩
                showProgressDialog("视频处理中...");
                VideoTranscoderUtils.transcoder(videoPath, transcodedPath, new FeedVideoSaveListener(this));
            } else {
                Logger.e("视频不用压缩");
            }
            // The cover is extracted off the main thread whatever the file size. Binding to
            // DESTROY drops the result if the activity is destroyed first.
            io.reactivex.Observable.create(new FeedFirstFrameSubscriber(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())              //观察在主线程
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new FeedCoverConsumer(this));
        }
    }


    @Override
    public void cancleSelect() {
        finish();
    }


    @Override
    public void onBackPressed() {
        // With no video there is nothing to lose, so the screen closes without asking.
        if (TextUtils.isEmpty(videoPath)) {
            finish();
        } else {
            getDialogManager().showOkCancelDialog("确定删除当前视频吗？", true,
                    new FeedExitDialogListener(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                //取消按钮
                onBackPressed();
                break;
            case R.id.tv_release:
                //发布按钮
                if (TextUtils.isEmpty(videoPath)) {
                    return;
                }
                // The cover goes first and the video second, but the results are read back by path
                // rather than by position.
                List<String> paths = new ArrayList<>();
                paths.add(coverPath);
                paths.add(videoPath);
                uploadFiles2(paths);
                break;
            case R.id.iv_add:
                SelectPhotoActivity.intentInto(FeedReleaseVideoActivity.this, 2);
                break;
            case R.id.iv_close:
                videoLayout.setVisibility(View.GONE);
                addImageView.setVisibility(View.VISIBLE);
                // Clearing videoPath makes release do nothing and lets back close without asking;
                // the cover file stays until onDestroy.
                videoPath = "";
                releaseView.setTextColor(Color.parseColor("#DDDDDD"));
                break;
            case R.id.iv_play:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The picture library's player activity receives the path under the key
                // video_path.
                bundle.putString("video_path", videoPath);
                intent.putExtras(bundle);
                intent.setClass(mContext, PictureVideoPlayActivity.class);
                mContext.startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhotoObservable.getInstance().attach(this);
        SelectPhotoActivity.intentInto(FeedReleaseVideoActivity.this, 2);
        setContentView(R.layout.activity_feed_release_video);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PhotoObservable.getInstance().detach(this);
        // This runs after the base class has already cleared the cache directory in
        // super.onDestroy().
        StorageUtils.deleteFile(coverPath);
    }


    @Override
    protected void onUploadComplete(Map<String, String> uploadResults) {
        // Either URL is null when its path is missing from the results, and it is still passed on.
        String coverUrl = uploadResults.get(coverPath);
        String videoUrl = uploadResults.get(videoPath);
        List<String> uriPaths = new ArrayList<>();
        uriPaths.add(videoUrl);
        // Post type 3, with the single video URL as a JSON list and the cover URL as a separate
        // argument.
        getMvpPresenter().releaseFeed(3, JsonUtils.toJson(uriPaths),
                describeEdit.getText().toString(), coverUrl);
    }

    @Override
    protected void onUploadFailed(Map<String, String> uploadResults) {
        hideProgressDialog();
        toast("视频上传失败");
    }


    /**
     * 启动器
     */
    public static void start(Context context) {
        if (null != context) {
            Intent intent = new Intent();
            intent.setClass(context, FeedReleaseVideoActivity.class);
            context.startActivity(intent);
        }
    }
}
