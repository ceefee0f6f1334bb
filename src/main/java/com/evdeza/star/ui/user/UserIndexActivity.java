package com.evdeza.star.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evdeza.star.base.BaseActivity;
import com.evdeza.star.ui.user.fragment.UserIndexFragment;
import com.evdeza.star.utils.StatusBarUtils;
import com.evladex.star.R;

public class UserIndexActivity extends BaseActivity {
    public static final String EXTRA_USER_ID = "userId";

    private long mTargetUid;

    public static void start(Context context, long userId) {
        Intent intent = new Intent(context, UserIndexActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_index);

        // A missing extra yields uid 0.
        mTargetUid = getIntent().getLongExtra(EXTRA_USER_ID, 0);
        UserIndexFragment fragment = UserIndexFragment.getInstance(mTargetUid,1);
        // The fragment is tagged with its simple class name. replace drops a fragment restored
        // after recreation, which has lost its uid. commitAllowingStateLoss does not throw if
        // state was already saved, but the change can then be lost.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, fragment,fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtils.setLightStatusBar(this);
    }
}
