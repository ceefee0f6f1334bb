package com.evdeza.star.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.evdeza.star.base.BaseActivity;
import com.evdeza.star.base.TitleBar;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_core.user.bean.UserPhoto;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的相册：查看、删除照片（标题栏"编辑"切换删除模式）。
 * 第一版代码的 IUserCore 没有"添加照片"的接口（只有 onRequestAddPhoto 事件），所以加号只给出提示。
 */
public class UserModifyPhotosActivity extends BaseActivity implements UserModifyPhotosAdapter.PhotoItemClickListener {
    private GridView gridView;
    private UserModifyPhotosAdapter adapter;
    private final ArrayList<UserPhoto> photos = new ArrayList<>();
    private long userId;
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
                    editMode = !editMode;
                    showPhotos();
                }
            });
        }
        gridView = findViewById(R.id.gv_photos);
        userId = getIntent().getLongExtra("userId", 0);
        UserInfo userInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(userId);
        if (userInfo != null) {
            setPhotos(userInfo.getPrivatePhoto());
        }
        showPhotos();
        CoreManager2.getCore(IUserCore.class).requestUserInfo(userId);
    }

    private void setPhotos(List<UserPhoto> list) {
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
        toast(R.string.user_photos_add_unsupported);
    }

    @Override
    public void onPhotoDeleteClick(int position) {
        if (position < 0 || position >= photos.size()) {
            return;
        }
        getDialogManager().showProgressDialog(this, getString(R.string.waiting_text));
        CoreManager2.getCore(IUserCore.class).requestDeletePhoto(photos.get(position).getPid());
    }

    @Override
    public void onPhotoItemClick(int position) {
        ShowPhotoActivity.start(this, position, new ArrayList<>(photos));
    }

    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onRequestDeletePhoto(long photoId) {
        getDialogManager().dismissDialog();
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
        if (userInfo != null && userInfo.getUid() == userId) {
            setPhotos(userInfo.getPrivatePhoto());
            showPhotos();
        }
    }
}
