/*
 * Lets the signed-in user edit their profile, with the data arriving asynchronously from the user
 * core. initData requests the profile, and onRequestUserInfo fills every view on the first reply
 * but only the photo strip on later reloads, which the album callbacks trigger. The birth and
 * emotion pickers write into views and the emotionState field, and Complete copies the views into
 * mUserInfo before sending requestUpdateUserInfo; the success or error callback closes the
 * progress dialog. An avatar goes from TakePhoto's crop to takeSuccess, then an upload, then
 * onUpload, which keeps the URL in mPendingAvatar so that profile reloads keep it until Complete
 * sends it.
 */
package com.evdeza.star.ui.user;

import wheel.picker.lib.listener.OnItemPickListener;
import wheel.picker.lib.widget.DatePicker;
import wheel.picker.lib.widget.SinglePicker;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.evdeza.star.AppNavigator;
import com.evdeza.star.common.permission.PermissionActivity;
import com.evdeza.star.common.widget.dialog.CommonDialog;
import com.evdeza.star.libcommon.widget.ButtonItem;
import com.evdeza.star.ui.user.adapter.PhotosAdapter;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.utils.ConstellationUtils;
import com.evdeza.xchat_core.Constants;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.file.IFileCore;
import com.evdeza.xchat_core.file.IFileCoreClient;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.file.FileUtils;
import com.evladex.star.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 编辑资料
 */
public class UserInfoModifyActivity extends TakePhotoActivity implements View.OnClickListener {

    private PhotosAdapter photosAdapter;
    private EditText userDescView;
    private TextView restView;
    private ImageView avatarView;
    private EditText inputName;
    private TextView birthView;
    private TextView constellationView;
    private TextView sexView;
    private TextView emotionStateView;
    private RecyclerView photosView;
    private TextView albumStateView;

    /**
     * Upper bound of the birth picker's year range; it is set in initData.
     */
    private int currentYear;
    private static final String CAMERA_PREFIX = "picture_";
    /**
     * Comes from the auth core in initData; it is used to reload the profile and to open the album
     * editor.
     */
    private long mCurrentUid;
    /**
     * Null until the first onRequestUserInfo; setUserInfo, Complete and onRequestUserInfo all use
     * null to mean the profile has not loaded yet.
     */
    private UserInfo mUserInfo;
    /**
     * Index into Constants.emotions. It is seeded from the profile, changed by the picker and sent
     * on Complete through setEmotion.
     */
    private int emotionState;
    /**
     * URL of the latest uploaded avatar; it is applied to every reloaded profile so that a reload
     * does not bring back the server's older avatar.
     */
    private String mPendingAvatar;
    /**
     * True only between takeSuccess and the matching upload callback; onUpload and onUploadFail
     * ignore events while it is false.
     */
    private boolean mUploadingAvatar;

    @Override
    protected int setBgColor() {
        return R.color.white;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_modify);
        birthView = (TextView) findViewById(R.id.tv_birth);
        constellationView = (TextView) findViewById(R.id.tv_constellation);
        sexView = (TextView) findViewById(R.id.tv_sex);
        emotionStateView = (TextView) findViewById(R.id.tv_emotion_state);
        userDescView = (EditText) findViewById(R.id.user_description);
        restView = (TextView) findViewById(R.id.tv_rest);
        avatarView = (ImageView) findViewById(R.id.civ_avatar);

        inputName = (EditText) findViewById(R.id.input_name);

        photosView = (RecyclerView) findViewById(R.id.rv_photos);
        albumStateView = (TextView) findViewById(R.id.tv_album_state);

        findViewById(R.id.layout_avatar).setOnClickListener(this);
        findViewById(R.id.layout_birth).setOnClickListener(this);
        findViewById(R.id.layout_emotion_state).setOnClickListener(this);
        findViewById(R.id.layout_user_album).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_complete).setOnClickListener(this);

        initData();

        userDescView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter counts up to 20; longer text leaves the label at its last value, for
                // example 20/20 after a 21st character is typed.
                int num = userDescView.getText().toString().length();
                if (num > 20) {
                    return;
                }
                restView.setText(num + "/" + "20");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        photosAdapter = new PhotosAdapter();
        // A tap on any photo opens the album editor for the current user, not the single photo.
        photosAdapter.setOnItemClickListener((adapter, view, position) -> {
            AppNavigator.startUserModifyPhotos(UserInfoModifyActivity.this, mCurrentUid);
        });
        photosView.setLayoutManager(manager);
        photosView.setAdapter(photosAdapter);
    }

    private void checkPermissionAndStartCamera() {
        checkPermission(checkPermissionListener, R.string.ask_camera,
                Manifest.permission.CAMERA);
    }

    /**
     * Runs takePhoto once the camera permission is granted; checkPermissionAndStartCamera passes
     * it in.
     */
    PermissionActivity.PermissionListener checkPermissionListener = this::takePhoto;

    private void initData() {
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        this.mCurrentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // The reply comes back through onRequestUserInfo, not as a return value.
        CoreManager2.getCore(IUserCore.class).requestUserInfo(mCurrentUid);
    }

    private void selectBirth() {
        DatePicker pick = new DatePicker(this, 0);
        pick.setCanceledOnTouchOutside(true);
        pick.setLabel("    年    ", "    月    ", "    日    ");
        // 设置日期选择范围
        pick.setRangeStart(1980, 1, 1);
        // The range runs from 1980-01-01 to Dec 31 of the current year. The picker always opens at
        // 1994-01-01, whatever birthday is shown.
        pick.setRangeEnd(currentYear, 12, 31);
        // 设置初始选中的日期
        pick.setSelectedItem(1994, 1, 1);
        pick.setTopBackgroundColor(-1);
        pick.setCancelTextColor(0xFFF64C4C);
        pick.setSubmitTextColor(0xFF26A5FC);
        pick.setTextSize(16);
        pick.setSelectedTextColor(0xFF333333);
        pick.setUnselectedTextColor(0xFF999999);
        pick.setDividerColor(0x1a000000);

        pick.setCycleEnabled(false);
        pick.setOnDatePickListener((DatePicker.OnDatePickListener) (year, month, day) -> {
            // The same parts go to the view joined by dots and to ConstellationUtils joined by
            // dashes, to match the yyyy-MM-dd pattern. Only the birth text is read back on
            // Complete.
            birthView.setText(year + "." + month + "." + day);
            String constellation = ConstellationUtils.getConstellation(year + "-" + month + "-" + day, new SimpleDateFormat("yyyy-MM-dd"));
            constellationView.setText(constellation);
        });
        pick.show();
    }

    private void selectEmotionState() {
        SinglePicker reasonPick = new SinglePicker(this, Constants.emotions);
        reasonPick.setCanceledOnTouchOutside(true);
        reasonPick.setTopBackgroundColor(-1);
        reasonPick.setCancelTextColor(0xFFF64C4C);
        reasonPick.setSubmitTextColor(0xFF26A5FC);
        reasonPick.setTextSize(16);
        reasonPick.setSelectedTextColor(0xFF333333);
        reasonPick.setUnselectedTextColor(0xFF999999);

        reasonPick.setDividerVisible(false);
        reasonPick.setShadowVisible(false);
        reasonPick.setCycleEnabled(false);
        // Opens on the index from the profile or from the last pick.
        reasonPick.setSelectedIndex(emotionState);

        reasonPick.setOnItemPickListener((OnItemPickListener<String>) (index, text) -> {
            emotionState = index;
            emotionStateView.setText(text);
        });
        reasonPick.show();
    }

    private void setUserInfo() {
        // Called before the profile has loaded, this leaves the views untouched.
        if (mUserInfo == null) {
            return;
        }

        ImageLoadUtils.loadImage(this, mUserInfo.getAvatar(), avatarView);
        inputName.setText(mUserInfo.getNick());
        // Gender 1 shows 男 and any other value shows 女.
        sexView.setText(mUserInfo.getGender() == 1 ? "男" : "女");
        birthView.setText(mUserInfo.getBirthStr());
        constellationView.setText(mUserInfo.getConstellation());
        userDescView.setText(mUserInfo.getUserDesc());
        emotionStateView.setText(mUserInfo.getEmotion());
        // The view shows the emotion text, while the field keeps the profile's index for the
        // picker and for Complete.
        emotionState = mUserInfo.getEmotionState();

        setPhotos();
    }

    private void setPhotos() {
        photosAdapter.setNewData(mUserInfo.getPrivatePhoto());
        // The empty-album hint shows when the photo list is null or empty.
        albumStateView.setVisibility(mUserInfo.getPrivatePhoto() != null && mUserInfo.getPrivatePhoto().size() > 0 ? View.GONE : View.VISIBLE);
    }

    public static void start(Context context) {
        // No extras are needed, because the screen looks up the current user itself.
        Intent intent = new Intent(context, UserInfoModifyActivity.class);
        context.startActivity(intent);
    }

    private void takePhoto() {
        // The timestamp makes each temp name unique, and the parent folder is created before
        // TakePhoto writes there.
        File file = FileUtils.getTempFile(this, CAMERA_PREFIX + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);

        CompressConfig compressConfig = new CompressConfig.Builder().create();
        // Compression must be on, because takeSuccess uploads getCompressPath().
        getTakePhoto().onEnableCompress(compressConfig, false);
        CropOptions options = new CropOptions.Builder()
                .setWithOwnCrop(true)//使用TakePhoto自带剪辑工具
                .create();
        //设置拍照后，调用 getTakePhoto().onPickFromCaptureWithCrop()接口，来拉起裁剪工具
        getTakePhoto().onPickFromCaptureWithCrop(imageUri, options);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_avatar:
                // Only the camera choice goes through the permission check; the gallery choice
                // launches directly.
                ButtonItem buttonItem1 = new ButtonItem("拍照上传", this::checkPermissionAndStartCamera);
                ButtonItem buttonItem2 = new ButtonItem("本地相册", () -> {
                    File file = FileUtils.getTempFile(this, CAMERA_PREFIX + System.currentTimeMillis() + ".jpg");
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    Uri imageUri = Uri.fromFile(file);

                    CompressConfig compressConfig = new CompressConfig.Builder().create();
                    getTakePhoto().onEnableCompress(compressConfig, true);
                    CropOptions options = new CropOptions.Builder()
                            .setWithOwnCrop(true)//使用TakePhoto自带剪辑工具
                            .create();
                    getTakePhoto().onPickFromGalleryWithCrop(imageUri, options);
                });
                List<ButtonItem> buttonItems = new ArrayList<>();
                buttonItems.add(buttonItem1);
                buttonItems.add(buttonItem2);
                CommonDialog commonDialog = new CommonDialog(this, "", buttonItems, "取消");
                commonDialog.show();
                break;

            case R.id.layout_birth:
                selectBirth();
                break;

            case R.id.layout_emotion_state:
                selectEmotionState();
                break;

            case R.id.layout_user_album:
                AppNavigator.startUserModifyPhotos(this, mCurrentUid);
                break;

            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_complete:
                // Values are trimmed before checking, so a nickname of only spaces counts as
                // empty; the description may be empty.
                String nick = inputName.getText().toString().trim();
                String birth = birthView.getText().toString().trim();
                String userDesc = userDescView.getText().toString().trim();
                if (TextUtils.isEmpty(nick)) {
                    toast("请输入昵称");
                    return;
                }

                if (TextUtils.isEmpty(birth)) {
                    toast("请选择生日");
                    return;
                }

                // If the profile has not loaded, a valid Complete does nothing and shows no
                // dialog.
                if (mUserInfo != null) {
                    mUserInfo.setNick(nick);
                    mUserInfo.setBirthStr(birth);
                    mUserInfo.setUserDesc(userDesc);
                    mUserInfo.setEmotion(emotionState);

                    // onRequestUserInfoUpdate or onRequestUserInfoUpdateError dismisses this
                    // dialog.
                    getDialogManager().showProgressDialog(this, "请稍后");
                    CoreManager2.getCore(IUserCore.class).requestUpdateUserInfo(mUserInfo);
                }
                break;
        }
    }

    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onCurrentUserInfoUpdate(UserInfo userInfo) {
    }

    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onRequestAddPhoto() {
        // Reloads the profile after an album change. Because mUserInfo is already set,
        // onRequestUserInfo then refreshes only the photos.
        CoreManager2.getCore(IUserCore.class).requestUserInfo(mCurrentUid);
    }

    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onRequestDeletePhoto(long photoId) {
        CoreManager2.getCore(IUserCore.class).requestUserInfo(mCurrentUid);
    }

    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onRequestUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            if (mPendingAvatar != null) {
                userInfo.setAvatar(mPendingAvatar);
            }
            // Only the first profile fills the views; later ones replace mUserInfo but redraw only
            // the photos, so text the user has typed survives. The edits live only in the views
            // until Complete copies them into whichever object is current.
            boolean loaded = mUserInfo != null;
            mUserInfo = userInfo;
            if (loaded) {
                setPhotos();
            } else {
                setUserInfo();
            }
        }
    }

    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onRequestUserInfoUpdate(UserInfo userInfo) {
        getDialogManager().dismissDialog();
        // Asks the user core for the profile of the returned uid; the result goes to that core,
        // not to this screen.
        CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(userInfo.getUid(), true);
        toast("修改成功！");
    }

    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onRequestUserInfoUpdateError(String error) {
        getDialogManager().dismissDialog();
        toast("补全信息失败，请稍后再试！");
    }

    @CoreClientEvent(coreClientClass = IFileCoreClient.class)
    public void onUpload(String url) {
        // The album screen's uploads arrive here too; only this screen's avatar upload counts.
        if (!mUploadingAvatar) {
            return;
        }
        // The flag is cleared first, so any later upload event is ignored until another avatar is
        // taken.
        mUploadingAvatar = false;
        getDialogManager().dismissDialog();
        // Only the URL is stored locally and only the avatar view is redrawn. The
        // avatar is persisted with the next Complete.
        mPendingAvatar = url;
        if (mUserInfo != null) {
            mUserInfo.setAvatar(url);
        }
        ImageLoadUtils.loadImage(this, url, avatarView);
    }

    @CoreClientEvent(coreClientClass = IFileCoreClient.class)
    public void onUploadFail() {
        if (!mUploadingAvatar) {
            return;
        }
        mUploadingAvatar = false;
        toast("上传失败");
        getDialogManager().dismissDialog();
    }

    @Override
    public void takeSuccess(TResult result) {
        getDialogManager().showProgressDialog(this, "请稍后");
        // The flag is set before the upload starts, so the callback passes the filter in onUpload.
        mUploadingAvatar = true;
        CoreManager2.getCore(IFileCore.class).upload(new File(result.getImage().getCompressPath()));
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // No progress dialog is open here, so only the message is shown.
        toast(msg);
    }
}
