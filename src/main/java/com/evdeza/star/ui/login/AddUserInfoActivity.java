/*
 * Collects a nickname and gender, prefilled from third-party login data when present, and submits
 * them through IUserCore.requestUpdateUserInfo behind a progress dialog. The outcome arrives
 * asynchronously as IUserClient events: success closes the page, and failure shows the error and
 * leaves the page open for another try.
 */
package com.evdeza.star.ui.login;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.evdeza.star.base.BaseActivity;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.auth.ThirdUserInfo;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

/**
 * 完善资料（首次登录、资料里还没有昵称时）：昵称 + 性别，第三方登录时预填第三方的昵称、头像和性别
 */
public class AddUserInfoActivity extends BaseActivity {
    private EditText nickEt;
    private RadioGroup genderGroup;
    /**
     * Third-party avatar URL. It stays null without third-party info and is sent only when
     * non-empty.
     */
    private String avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_info);
        nickEt = findViewById(R.id.et_nick);
        // Limits the nickname to 15 characters, which also cuts a longer prefilled third-party
        // name.
        nickEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        genderGroup = findViewById(R.id.rg_gender);
        ImageView avatarView = findViewById(R.id.iv_avatar);

        ThirdUserInfo thirdUserInfo = CoreManager2.getCore(IAuthCore.class).getThirdUserInfo();
        if (thirdUserInfo != null) {
            nickEt.setText(thirdUserInfo.getUserName());
            avatar = thirdUserInfo.getUserIcon();
            if (!TextUtils.isEmpty(avatar)) {
                ImageLoadUtils.loadAvatar(this, avatar, avatarView);
            }
            // QQ 返回"女"，微信返回"2"
            String gender = thirdUserInfo.getUserGender();
            if ("女".equals(gender) || "2".equals(gender)) {
                // Any other value leaves the default selection, which counts as male on submit
                // unless female is checked.
                genderGroup.check(R.id.rb_female);
            }
        }
        findViewById(R.id.btn_ok).setOnClickListener(v -> commit());
    }

    private void commit() {
        String nick = nickEt.getText().toString().trim();
        // A nickname made only of spaces trims to empty and is rejected.
        if (TextUtils.isEmpty(nick)) {
            toast(R.string.add_user_info_nick_empty);
            return;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
        userInfo.setNick(nick);
        // Female maps to 2, and any other selection, or none, maps to 1.
        userInfo.setGender(genderGroup.getCheckedRadioButtonId() == R.id.rb_female ? 2 : 1);
        if (!TextUtils.isEmpty(avatar)) {
            userInfo.setAvatar(avatar);
        }
        // The dialog stays up until one of the two IUserClient events below dismisses it.
        getDialogManager().showProgressDialog(this, getString(R.string.waiting_text));
        CoreManager2.getCore(IUserCore.class).requestUpdateUserInfo(userInfo);
    }

    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onRequestUserInfoUpdate(UserInfo userInfo) {
        getDialogManager().dismissDialog();
        finish();
    }

    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onRequestUserInfoUpdateError(String error) {
        getDialogManager().dismissDialog();
        // The page stays open so the user can try again.
        toast(error);
    }
}
