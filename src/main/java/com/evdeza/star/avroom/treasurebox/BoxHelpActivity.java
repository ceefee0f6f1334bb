/*
 * Shows the treasure-box rule screen. It sizes its window to nearly the full screen width and lets
 * the caller fix the content height through an intent extra. It then fetches the rule image
 * address from the server and loads it into the image view. The screen closes on the close button
 * or when the user is kicked out of the chat room, and both subscriptions end with the activity
 * lifecycle.
 */
package com.evdeza.star.avroom.treasurebox;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.evdeza.star.base.BaseBindingActivity;
import com.evdeza.star.libcommon.annotation.ContentLayout;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.utils.net.ErrorConsumer;
import com.evdeza.xchat_core.utils.net.RxHelper;
import com.evladex.star.R;
import com.evladex.star.databinding.ActivityBoxHelpBinding;

import io.reactivex.functions.Predicate;

/**
 * 开宝箱帮助页面
 */
@ContentLayout(R.layout.activity_box_help)
public class BoxHelpActivity extends BaseBindingActivity<ActivityBoxHelpBinding> {

    @SuppressLint("CheckResult")
    @Override
    protected void init() {
        // The width is 98% of the screen; for example, 1080 px gives (int) 1058.4 = 1058.
        getWindow().setLayout((int) (ScreenUtil.screenWidth * 0.98f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup.LayoutParams params = mBinding.getRoot().getLayoutParams();
        // The "height" extra sets the root height in pixels; without it, the root wraps its
        // content.
        params.height = getIntent().getIntExtra("height", ViewGroup.LayoutParams.WRAP_CONTENT);
        mBinding.getRoot().setLayoutParams(params);
        mBinding.setActivity(this);

        // Errors go to ErrorConsumer; only a successful result loads the returned rule URL into
        // ivRule.
        ApiManage.getServiceInstance().getRule()
                .compose(bindToLifecycle())
                .compose(RxHelper.singleMainResult())
                .doOnError(new ErrorConsumer(true))
                .subscribe(result -> ImageLoadUtils.loadImage(BoxHelpActivity.this, result
                                .getRuleUrl(),
                        mBinding.ivRule));
        // 房间退出事件时关闭页面
        IMNetEaseManager.get().getChatRoomEventObservable()
                .compose(bindToLifecycle())
                .filter((Predicate<RoomEvent>) roomEvent -> roomEvent.getEvent() == RoomEvent.KICK_OUT_ROOM)
                .subscribe(roomEvent -> finish());
    }

    @Override
    protected boolean showGlobalNotice() {
        return false;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_close:
                finish();
                break;
        }
    }
}
