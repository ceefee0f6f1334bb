/*
 * Manages a user's photo album in a grid. It shows cached photos, refreshes them from the server,
 * deletes photos and adds a new one picked from the gallery. photos is the single local list:
 * setPhotos refills it, and showPhotos builds a fresh adapter over it with the current editMode.
 * Adding is a chain of steps: pick and crop with TakePhoto, upload the compressed file through
 * IFileCore, add the returned url through IUserCore, then re-request the user info so
 * onRequestUserInfo reloads the list. One progress dialog spans the upload and the add, and the
 * step that finishes or fails closes it.
 */
package com.evdeza.star.ui.user;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.evdeza.star.base.TitleBar;
import com.evdeza.xchat_core.file.IFileCore;
import com.evdeza.xchat_core.file.IFileCoreClient;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_core.user.bean.UserPhoto;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.file.FileUtils;
import com.evladex.star.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的相册：查看、删除照片（标题栏"编辑"切换删除模式），加号从本地相册选图上传后加入相册。
 */
public class UserModifyPhotosActivity extends TakePhotoActivity implements UserModifyPhotosAdapter.PhotoItemClickListener {
    private GridView gridView;
    private UserModifyPhotosAdapter adapter;
    /**
     * Backing list handed to every adapter. It is cleared and refilled in place, never swapped for
     * a new list.
     */
    private final ArrayList<UserPhoto> photos = new ArrayList<>();
    private long userId;
    /**
     * Delete mode, flipped by the title bar action. showPhotos reads it on each rebuild.
     */
    private boolean editMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_modify_photos);
        initTitleBar(getString(R.string.user_photos_title));
        if (mTitleBar != null) {
            mTitleBar.addAction(new TitleBar.TextAction(getString(R.string.user_photos_edit)) {
                @Override
                public void performAction(View view) {
                    // Flipping the mode goes through showPhotos, which creates a new adapter
                    // carrying the new mode for every cell.
                    editMode = !editMode;
                    showPhotos();
                }
            });
        }
        gridView = findViewById(R.id.gv_photos);
        userId = getIntent().getLongExtra("userId", 0);
        // The cached album is shown first. The request below replaces it when the fresh UserInfo
        // arrives.
        UserInfo userInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(userId);
        if (userInfo != null) {
            setPhotos(userInfo.getPrivatePhoto());
        }
        showPhotos();
        CoreManager2.getCore(IUserCore.class).requestUserInfo(userId);
    }

    private void setPhotos(List<UserPhoto> list) {
        // A null list leaves the album empty instead of keeping the old photos.
        photos.clear();
        if (list != null) {
            photos.addAll(list);
        }
    }

    private void showPhotos() {
        adapter = new UserModifyPhotosAdapter(this, photos, this);
        adapter.setEditMode(editMode);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onPhotoAddClick() {
        // The timestamped name gives each pick its own temp file. Missing parent directories are
        // created before the crop writes to that file.
        File file = FileUtils.getTempFile(this, "picture_" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // Compression is enabled before picking, so the result carries the compressed path that
        // takeSuccess uploads.
        getTakePhoto().onEnableCompress(new CompressConfig.Builder().create(), true);
        getTakePhoto().onPickFromGalleryWithCrop(Uri.fromFile(file), new CropOptions.Builder().setWithOwnCrop(true).create());
    }

    @Override
    public void takeSuccess(TResult result) {
        // This dialog stays up through both the upload and the add. onUploadFail,
        // onRequestAddPhoto or onRequestAddPhotoFaith closes it.
        getDialogManager().showProgressDialog(this, getString(R.string.waiting_text));
        CoreManager2.getCore(IFileCore.class).uploadPhoto(new File(result.getImage().getCompressPath()));
    }

    @Override
    public void takeFail(TResult result, String msg) {
        toast(msg);
    }

    @CoreClientEvent(coreClientClass = IFileCoreClient.class)
    public void onUpload(String url) {
        // Second step: the uploaded url is added to the album. The dialog stays open until the add
        // result arrives.
        CoreManager2.getCore(IUserCore.class).requestAddPhoto(url);
    }

    @CoreClientEvent(coreClientClass = IFileCoreClient.class)
    public void onUploadFail() {
        getDialogManager().dismissDialog();
        toast("上传失败");
    }

    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onRequestAddPhoto() {
        getDialogManager().dismissDialog();
        // The new photo is not inserted locally. The album reloads from the refreshed UserInfo in
        // onRequestUserInfo.
        CoreManager2.getCore(IUserCore.class).requestUserInfo(userId);
    }

    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onRequestAddPhotoFaith(String error) {
        getDialogManager().dismissDialog();
        toast(error);
    }

    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onRequestDeletePhotoFaith(String error) {
        getDialogManager().dismissDialog();
        toast(error);
    }

    @Override
    public void onPhotoDeleteClick(int position) {
        // A position outside 0 to size - 1 is ignored, and no request or dialog is started for it.
        if (position < 0 || position >= photos.size()) {
            return;
        }
        getDialogManager().showProgressDialog(this, getString(R.string.waiting_text));
        CoreManager2.getCore(IUserCore.class).requestDeletePhoto(photos.get(position).getPid());
    }

    @Override
    public void onPhotoItemClick(int position) {
        // The viewer gets a copy, so later removals here do not change its list.
        ShowPhotoActivity.start(this, position, new ArrayList<>(photos));
    }

    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onRequestDeletePhoto(long photoId) {
        getDialogManager().dismissDialog();
        // Removes only the first photo with that pid, then rebuilds the grid. A pid that is not in
        // the list leaves the list unchanged, but the grid is still redrawn.
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).getPid() == photoId) {
                photos.remove(i);
                break;
            }
        }
        showPhotos();
    }

    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onRequestUserInfo(UserInfo userInfo) {
        // Only info for this user's uid replaces the album.
        if (userInfo != null && userInfo.getUid() == userId) {
            setPhotos(userInfo.getPrivatePhoto());
            showPhotos();
        }
    }
}
