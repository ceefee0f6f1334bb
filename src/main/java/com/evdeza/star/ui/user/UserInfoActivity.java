/*
 * Shows one user's profile, chosen by the userId intent extra, which defaults to 0 when it is
 * absent. If a cached UserInfo exists it is drawn at once, and fresh data is then always requested
 * from IUserCore. Both the fetch result and later update events are filtered by uid and passed to
 * showUserInfo. The action button opens the edit screen when the uid is the logged-in user's, and
 * the user's home page otherwise.
 */
package com.evdeza.star.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.star.AppNavigator;
import com.evdeza.star.base.BaseActivity;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

/**
 * 用户资料（"我的"页点头像进入）：头像、昵称、ID、性别、生日、签名；自己的资料可以去编辑，别人的可以去主页
 */
public class UserInfoActivity extends BaseActivity {
    private long userId;
    private ImageView avatarView;
    private TextView nickView;
    private TextView idView;
    private TextView genderView;
    private TextView birthView;
    private TextView descView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initTitleBar(getString(R.string.user_info_title));
        userId = getIntent().getLongExtra("userId", 0);
        avatarView = findViewById(R.id.iv_avatar);
        nickView = findViewById(R.id.tv_nick);
        idView = findViewById(R.id.tv_id);
        genderView = findViewById(R.id.tv_gender);
        birthView = findViewById(R.id.tv_birth);
        descView = findViewById(R.id.tv_desc);
        TextView actionView = findViewById(R.id.tv_action);
        // isMe is decided once here, and the click listener keeps that value for the life of the
        // activity.
        boolean isMe = userId == CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        actionView.setText(isMe ? R.string.user_info_edit : R.string.user_info_index);
        actionView.setOnClickListener(v -> {
            if (isMe) {
                AppNavigator.startUserInfoModify(this, userId);
            } else {
                UserIndexActivity.start(this, userId);
            }
        });
        // The cached copy gives an instant display. The request below still runs, and its result
        // redraws over the cached copy through onRequestUserInfo.
        UserInfo cached = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(userId);
        if (cached != null) {
            showUserInfo(cached);
        }
        CoreManager2.getCore(IUserCore.class).requestUserInfo(userId);
    }

    private void showUserInfo(UserInfo userInfo) {
        ImageLoadUtils.loadAvatar(this, userInfo.getAvatar(), avatarView);
        nickView.setText(userInfo.getNick());
        idView.setText(getString(R.string.me_user_id, userInfo.getPapaNo()));
        // Gender 1 shows male; any other value, including 0, shows female.
        genderView.setText(userInfo.getGender() == 1 ? R.string.add_user_info_male : R.string.add_user_info_female);
        birthView.setText(userInfo.getBirthStr());
        // The signature row is hidden when the text is null or empty, and shown otherwise.
        descView.setVisibility(TextUtils.isEmpty(userInfo.getUserDesc()) ? View.GONE : View.VISIBLE);
        descView.setText(userInfo.getUserDesc());
    }

    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onRequestUserInfo(UserInfo userInfo) {
        // Results for any other uid that reach this listener are ignored.
        if (userInfo != null && userInfo.getUid() == userId) {
            showUserInfo(userInfo);
        }
    }

    /**
     * 从编辑页保存回来后刷新
     */
    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onRequestUserInfoUpdate(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUid() == userId) {
            showUserInfo(userInfo);
        }
    }
}
