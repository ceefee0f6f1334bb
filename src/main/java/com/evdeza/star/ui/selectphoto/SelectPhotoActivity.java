/*
 * Launches the image or video gallery picker as soon as the activity is created and hands the
 * outcome to the PhotoObservable singleton. The calling screen attaches a PhotoObserver first,
 * then starts this activity through one of the intentInto overloads, which pass the media type,
 * the image limit or a preselected list as extras. The picker's answer comes back under request
 * code 188 and is forwarded as a selection or a cancel, and the activity finishes after any
 * result. onDestroy then asks the most recently attached observer to remove its callback.
 */
package com.evdeza.star.ui.selectphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.evdeza.star.base.BaseActivity;
import com.evdeza.star.libcommon.config.CacheConfig;
import com.evdeza.star.ui.selectphoto.observer.PhotoObservable;
import com.evdeza.star.utils.StorageUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectPhotoActivity extends BaseActivity {
    private static final String TAG = "SelectPhotoActivity";
    /**
     * Extra key for the media type; onCreate treats SELECT_TYPE_IMAGE as images and any other
     * value as video.
     */
    private static final String SELECT_TYPE = "select_type";
    private static final String READY_SELECT_IMAGE = "ready_select_image";
    public static final int SELECT_TYPE_IMAGE = 1;
    public static final int SELECT_TYPE_VIDEO = 2;
    private static final String SELECT_NUM = "select_num";

    /**
     * A null context returns without starting anything. No SELECT_NUM extra is sent, so onCreate
     * falls back to a limit of one image.
     */
    public static void intentInto(Context context, int selectType)  {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, SelectPhotoActivity.class);
        intent.putExtra(SELECT_TYPE, selectType);
        context.startActivity(intent);
    }
    /**
     * selectNum becomes the picker's maximum only in image mode; initVideo always allows one
     * video.
     */
    public static void intentInto(Context context, int selectType,int selectNum) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, SelectPhotoActivity.class);
        intent.putExtra(SELECT_TYPE, selectType);
        intent.putExtra(SELECT_NUM, selectNum);
        context.startActivity(intent);
    }
    /**
     * The list travels in a Bundle under READY_SELECT_IMAGE and is read back into mReadySelectList
     * in onCreate.
     */
    public static void intentInto(Context context, int selectType, ArrayList<LocalMedia> imageList) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, SelectPhotoActivity.class);
        intent.putExtra(SELECT_TYPE, selectType);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(READY_SELECT_IMAGE, imageList);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    private ArrayList<LocalMedia> mReadySelectList;
    private int mSelectType = SELECT_TYPE_IMAGE;
    private int mSelectNum=1;
    /**
     * Opens the image gallery in multiple mode, allowing 0 up to mSelectNum picks, with
     * compression into CacheConfig.cacheDir, which onCreate prepares first. Request code 188 must
     * match the case in onActivityResult.
     */
    private void initData() {
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(mSelectNum) //最多图片
                .minSelectNum(0)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)//开启预览
                .isCamera(false)
                .imageFormat(".png")//所有图片都转换成png格式
                .isZoomAnim(true)//图片点击放大效果
                .sizeMultiplier(0.5f)
                .setOutputCameraPath("/CustomPath")
                .enableCrop(false)
                .compress(true)
                .isGif(false)
                .compressSavePath(CacheConfig.cacheDir)
                .cropCompressQuality(100)
                .minimumCompressSize(5120)
                .synOrAsy(true)
                .forResult(188);
    }

    /**
     * Opens the video gallery with the maximum fixed at 1 and duration bounds of 5 and 301
     * seconds. It uses the same request code 188 as images, so both share one result branch.
     */
    private void initVideo() {
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(1) //最多图片
                .minSelectNum(0)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewVideo(true)//开启预览
                .isCamera(false)
                .imageFormat(".png")//所有图片都转换成png格式
                .isZoomAnim(true)//图片点击放大效果
                .sizeMultiplier(0.5f)
                .setOutputCameraPath("/CustomPath")
                .enableCrop(false)
                .compress(true)
                .isGif(false)
                .compressSavePath(CacheConfig.cacheDir)
                .minimumCompressSize(500)
                .synOrAsy(true)
                .videoMaxSecond(301)
                .videoMinSecond(5)
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as backing out of the picker, becomes a cancel. An OK result
        // with an unknown request code notifies nobody.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // Reads the picked media back out of the result intent. A multi-select of 3
                    // images gives a list of 3.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    PhotoObservable.getInstance().notifySelectPhotoOkObservers(selectList);
                    break;
                default:
                    break;
            }
        }else{
            PhotoObservable.getInstance().cancleSelect();
        }
        // The activity finishes after every result, so it lives only for a single pick.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no type extra the default is image mode.
        mSelectType = getIntent().getIntExtra(SELECT_TYPE, SELECT_TYPE_IMAGE);
        mSelectNum = getIntent().getIntExtra(SELECT_NUM, 1);
        // getExtras() is non-null because every intentInto overload puts at least SELECT_TYPE. The
        // list is null when either of the first two overloads was used.
        mReadySelectList = getIntent().getExtras().getParcelableArrayList(READY_SELECT_IMAGE);
        // The directory is prepared before the picker opens, because both modes compress into it.
        StorageUtils.prepareDir(CacheConfig.cacheDir);
        if (mSelectType == SELECT_TYPE_IMAGE) {
            initData();
        } else {
            initVideo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after finish() from onActivityResult, so the observer is told to drop its callback
        // only after it has already received the selection or the cancel.
        PhotoObservable.getInstance().notifyRemoveCallback();
    }
}
