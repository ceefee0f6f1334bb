/*
 * Shows a splash screen that fades in an image, counts down a skip label and then opens
 * MainRnActivity, unless the skip label or the image is tapped first. onCreate wires the views,
 * then initiate loads the image from the presenter's stored splash data and starts the home-tab,
 * init and preload requests, and then the animations begin. The timer's end action and both taps
 * check and set the jumped flag, so whichever comes first starts the next screen once and finishes
 * this one. Home-tab results arrive through the two CoreClientEvent handlers.
 */
package com.evladex.star;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.evdeza.star.MainRnActivity;
import com.evdeza.star.base.BaseMvpRnActivity;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.xchat_core.home.IHomeCore;
import com.evdeza.xchat_core.home.IHomeCoreClient;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_core.initial.IInitView;
import com.evdeza.xchat_core.initial.InitInfo;
import com.evdeza.xchat_core.initial.InitPresenter;
import com.evdeza.xchat_core.initial.SplashComponent;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.tencent.bugly.beta.Beta;

import java.util.List;

/**
 * 开屏页
 */

@PresenterBinding(InitPresenter.class)
public class MainActivity extends BaseMvpRnActivity<IInitView, InitPresenter> implements IInitView, View.OnClickListener {

    private static final String TAG = "MainActivity";

    private ImageView splashImage;
    private SplashComponent localSplash;
    private TextView skipView;
    /**
     * Shared by the timer's end action and both click paths; once set, the later paths return
     * early, so MainRnActivity is never started twice.
     */
    private boolean jumped = false;

    private void startAnimations() {
        splashImage.setAlpha(0.4f);
        splashImage.animate()
                .alpha(1f)
                .setDuration(1000)
                .setStartDelay(0)
                .start();

        // The end action runs after a 1000 ms delay plus a 2000 ms duration, roughly when the
        // 3-second countdown below reaches 0.
        splashImage.animate().setDuration(2000).withEndAction(()->{
            if (jumped) {
                return;
            }
            jumped = true;
            MainRnActivity.start(this);
            finish();
        }).setStartDelay(1000).start();

        // Counts from 3 down to 0 over 3000 ms at a linear rate.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(3, 0);
        valueAnimator.setDuration(3000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            // Only values above 0 are shown, so the label reads 3, 2 and 1 seconds and never shows
            // 0; the last text stays at 1 until the screen is left.
            if ((int)animation.getAnimatedValue() > 0) {
                skipView.setText("跳过" + animation.getAnimatedValue() + "s");
            }
        });
        valueAnimator.start();
    }


    private void loadSplashImage() {
        // The stored splash is kept in a field because onClick later reads its link and type.
        this.localSplash = getMvpPresenter().getLocalSplashVo();
        if (this.localSplash != null && !TextUtils.isEmpty(this.localSplash.getPict())) {
            // The bundled splash drawable serves both as the placeholder while loading and as the
            // fallback if loading fails, so the screen never stays blank.
            GlideApp.with(this).load(this.localSplash.getPict())
                    .placeholder(R.drawable.splash)
                    .error(R.drawable.splash)
                    .into(splashImage);
        } else {
            splashImage.setImageResource(R.drawable.splash);
        }

    }

    protected void initiate() {
        // Runs first so that localSplash is set before any tap can reach onClick.
        loadSplashImage();
        CoreManager2.getCore(IHomeCore.class).getMainTabData();
        getMvpPresenter().init(true);
        getMvpPresenter().preLoadImages();
    }

    @Override
    public void onClick(View v) {
        // A tap on the image opens the main screen with the splash's link only when there is a
        // stored splash with a non-empty link and a non-zero type; otherwise the tap does nothing
        // and the timer carries on.
        if (v.getId() == R.id.iv_activity) {
            if (this.localSplash == null) {
                return;
            }
            final String url = this.localSplash.getLink();
            final int type = this.localSplash.getType();
            if (TextUtils.isEmpty(url) || type == 0) {
                return;
            }
            if (jumped) {
                return;
            }
            jumped = true;

            Intent intent = new Intent();
            // The link and type travel as "url" and "type" extras on the intent handed to
            // MainRnActivity.startWithIntent.
            intent.putExtra("url", url);
            intent.putExtra("type", type);
            MainRnActivity.startWithIntent(this, intent);
            finish();
        } else if (v.getId() == R.id.jump) {
            if (jumped) {
                return;
            }
            jumped = true;
            MainRnActivity.start(this);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the root of its task, it closes at once without inflating a
        // layout or starting any requests.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);

        splashImage = findViewById(R.id.iv_activity);
        skipView = findViewById(R.id.jump);
        splashImage.setOnClickListener(this);
        skipView.setOnClickListener(this);

        if (savedInstanceState != null) {
            // When recreated from saved state, the launch intent is replaced with an empty one, so
            // anything reading getIntent() afterwards sees no extras.
            setIntent(new Intent());
        }
        initiate();
        // Asks Bugly's Beta module to check for an upgrade; it runs after initiate and before the
        // animations start.
        Beta.checkUpgrade(false, false);
        startAnimations();
    }

    @CoreClientEvent(coreClientClass = IHomeCoreClient.class)
    public void onGetHomeTabList(List<TabInfo> tabInfoList) {
        // An empty tab list is ignored, leaving whatever tab data IHomeCore already holds
        // untouched.
        if (CollectionUtils.isEmpty(tabInfoList)) {
            return;
        }

        CoreManager2.getCore(IHomeCore.class).setMainTabInfos(tabInfoList);
    }

    @CoreClientEvent(coreClientClass = IHomeCoreClient.class)
    public void onGetHomeTabListFail(String errorStr) {
        // A failed tab fetch is only logged; the splash flow goes on unchanged.
        AbsNimLog.i(TAG, "启动获取首页Tab失败......");
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash (back) cancels the timer, so its end action no longer opens the main
        // screen after the user has left. A second launch closes before the image is found.
        if (splashImage != null) {
            splashImage.animate().cancel();
        }
        super.onDestroy();
    }

    @Override
    protected boolean showGlobalNotice() {
        // Both notice hooks return false, so neither kind of notice is shown over the splash
        // screen.
        return false;
    }

    @Override
    protected boolean showBoxNotice() {
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent() calls return it rather than the one the
        // activity was first started with.
        setIntent(intent);
    }

    @Override
    public void onInitSuccess(InitInfo initInfo) {

    }
}
