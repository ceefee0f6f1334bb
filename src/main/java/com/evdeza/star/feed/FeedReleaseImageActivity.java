/*
 * Screen for publishing an image post. onCreate registers with PhotoObservable and opens the photo
 * picker right away. Picked media arrive in selectPhotoCallback, which adds them to imageBeans
 * ahead of a trailing add tile and refreshes the three-column grid. The release button gathers
 * every non-tile path into uploadPaths and uploads them through the base class. onUploadComplete
 * then turns the returned map back into an ordered URL list and releases it as post type 1 with
 * the typed description.
 */
package com.evdeza.star.feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration;
import com.evdeza.star.feed.adapter.FeedReleaseImageAdapter;
import com.evdeza.star.ui.selectphoto.SelectPhotoActivity;
import com.evdeza.star.ui.selectphoto.observer.PhotoObservable;
import com.evdeza.star.ui.selectphoto.observer.PhotoObserver;
import com.evdeza.star.utils.DensityUtils;
import com.evdeza.star.utils.JsonUtils;
import com.evdeza.xchat_core.feed.bean.SelectImageBean;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发布图片动态
 */
public class FeedReleaseImageActivity extends FeedReleaseDynamicBaseActivity
        implements View.OnClickListener, PhotoObserver {

    private TextView cancelView;
    TextView releaseView;
    EditText describeEdit;
    TextView wordCountView;
    private RecyclerView imageRecyclerView;

    FeedReleaseImageAdapter imageAdapter;
    private Bitmap cachedBitmap;


    List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * Holds picked images in selection order, followed by an add tile (type 2, empty path) that is
     * only appended while the list holds fewer than nine entries.
     */
    List<SelectImageBean> imageBeans = new ArrayList<>();

    /**
     * Local paths of the last release attempt. onUploadComplete walks this list, so it must not
     * change between the release tap and the upload result.
     */
    private List<String> uploadPaths = new ArrayList<>();

    /**
     * 初始化数据
     */
    private void initData() {
        SpacingDecoration spacingDecoration = new SpacingDecoration(DensityUtils.dip2px(7f),
                DensityUtils.dip2px(2f), false);
        imageRecyclerView.addItemDecoration(spacingDecoration);

        // The grid starts with just the add tile, so a fresh screen shows one cell and the release
        // text stays grey.
        imageBeans.add(new SelectImageBean("", 2).setDrawable(R.drawable.icon_feed_release_add));
        imageAdapter = new FeedReleaseImageAdapter(this, imageBeans);
        imageRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        imageRecyclerView.setAdapter(imageAdapter);

        imageAdapter.setOnItemClickListener(new ReleaseImageItemClickListener(this));
        imageAdapter.setOnItemChildClickListener(new ImageCloseClickListener(this));
    }



    private void initView() {
        cancelView = findViewById(R.id.tv_cancel);
        releaseView = findViewById(R.id.tv_release);
        describeEdit = findViewById(R.id.et_discribe);
        wordCountView = findViewById(R.id.tv_write_num);
        imageRecyclerView = findViewById(R.id.recyclerview_image);

        cancelView.setOnClickListener(this);
        releaseView.setOnClickListener(this);

        releaseView.setTextColor(Color.parseColor("#DDDDDD"));
        describeEdit.addTextChangedListener(new ReleaseImageTextWatcher(this));
    }

    @Override
    public void selectPhotoCallback(List<LocalMedia> medias) {
        // The trailing entry is removed first so that new images land before the add tile, which
        // is appended again below.
        if (imageBeans.size() > 0) {
            imageBeans.remove(imageBeans.size() - 1);
        }
        selectedMedia.addAll(medias);
        for (LocalMedia media : medias) {
            imageBeans.add(new SelectImageBean(media.getCompressPath(), 1));
        }

        // For example, 3 images plus 2 new ones give 5 entries, so a tile is added to make 6. With
        // 9 images no tile is added, which caps the grid at nine cells.
        if (imageBeans.size() < 9) {
            imageBeans.add(new SelectImageBean("", 2).setDrawable(R.drawable.icon_feed_release_add));
        }
        imageAdapter.notifyDataSetChanged();

        // One remaining entry means only the add tile is shown, so release stays grey; any picked
        // image darkens it.
        if (imageAdapter.getData().size() == 1) {
            releaseView.setTextColor(Color.parseColor("#DDDDDD"));
        } else {
            releaseView.setTextColor(Color.parseColor("#333333"));
        }

    }

    @Override
    public void removeSelectPhotoCallback() {

    }

    @Override
    public void cancleSelect() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // With at least one picked image besides the tile, leaving asks for confirmation first; a
        // screen with no images closes directly.
        if (imageBeans.size() > 1) {
            getDialogManager().showOkCancelDialog("确定删除当前图片吗？", true, new FinishOnOkListener(this));
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.tv_release:
                //发布按钮
                if (imageBeans.size() < 2) {
                    return;
                }
                // A fresh list for each tap keeps paths from an earlier attempt out of this
                // upload.
                uploadPaths = new ArrayList<>();
                for (SelectImageBean bean : imageBeans) {
                    if (!bean.isAddImage()) {
                        uploadPaths.add(bean.path);
                    }
                }
                uploadFiles2(uploadPaths);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhotoObservable.getInstance().attach(this);
        // Because this activity is attached before the picker is launched, it is already
        // registered when the picker reports a selection.
        SelectPhotoActivity.intentInto(mContext, 1, 9);
        setContentView(R.layout.activity_feed_release_image);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops the process-wide observable from keeping a reference to this destroyed
        // activity.
        PhotoObservable.getInstance().detach(this);
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
    }


    @Override
    protected void onUploadComplete(Map<String, String> uploadResults) {
        List<String> uriPaths = new ArrayList<>();
        // Iterating uploadPaths instead of the map keeps the URLs in grid order. A path absent
        // from the results is skipped, so 3 uploads with 2 results release a JSON list of 2 URLs.
        for (String path : uploadPaths) {
            if (uploadResults.containsKey(path)) {
                uriPaths.add(uploadResults.get(path));
            }
        }
        // Releases as post type 1 with an empty cover argument; the description is sent exactly as
        // typed.
        getMvpPresenter().releaseFeed(1, JsonUtils.toJson(uriPaths),
                describeEdit.getText().toString(), "");
    }

    @Override
    protected void onUploadFailed(Map<String, String> uploadResults) {
        hideProgressDialog();
        toast("图片上传失败");
    }


    /**
     * 启动器
     */
    public static void start(Context context) {
        // A null context starts nothing.
        if (null != context) {
            Intent intent = new Intent();
            intent.setClass(context, FeedReleaseImageActivity.class);
            context.startActivity(intent);
        }
    }
}
