/*
 * Result handler for a user-info request that shows the male or female icon in the given
 * ImageView. Any other gender, a null result, a failure code or an exception hides the icon.
 */
package com.evdeza.star.avroom.adapter;

import android.view.View;
import android.widget.ImageView;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.evladex.star.R;

/**
 * Sets the sex icon of an online-member row once the user's info arrives from the server (cache miss
 * in OnlineUserAdapter.bindSexIcon); same rule as the cached case.
 */
class GenderIconCallback implements RequestCallback<NimUserInfo> {
    final OnlineUserAdapter owner;
    private final ImageView ivSex;

    GenderIconCallback(OnlineUserAdapter owner, ImageView ivSex) {
        this.owner = owner;
        this.ivSex = ivSex;
    }

    @Override
    public void onSuccess(NimUserInfo nimUserInfo) {
        // A null info or a gender other than MALE or FEMALE falls to the last branch and hides the
        // icon.
        if (nimUserInfo != null && nimUserInfo.getGenderEnum() == GenderEnum.MALE) {
            ivSex.setVisibility(View.VISIBLE);
            ivSex.setImageResource(R.drawable.icon_man);
        } else if (nimUserInfo != null && nimUserInfo.getGenderEnum() == GenderEnum.FEMALE) {
            ivSex.setVisibility(View.VISIBLE);
            ivSex.setImageResource(R.drawable.icon_female);
        } else {
            ivSex.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailed(int code) {
        ivSex.setVisibility(View.GONE);
    }

    @Override
    public void onException(Throwable exception) {
        ivSex.setVisibility(View.GONE);
    }
}
