/*
 * Runs app startup for the Tinker application wrapper. onCreate stores the app context,
 * initialises server addresses, core modules, Fresco and the NetEase IM SDK, registers screen
 * on/off and connectivity receivers, and installs a global RxJava error handler. initIM groups the
 * IM steps. changeBaseUrl later points both server address fields at one base URL.
 */
package com.evdeza.star.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.evdeza.star.reciever.ConnectiveChangedReceiver;
import com.evdeza.star.reciever.OnePixelReceiver;
import com.evdeza.star.utils.ActivityStack;
import com.evdeza.xchat_core.CoreRegisterCenter;
import com.evdeza.xchat_core.LoginSyncDataStatusObserver;
import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_core.im.custom.bean.CustomAttachParser;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.orhanobut.logger.Logger;
import com.tencent.tinker.entry.DefaultApplicationLike;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * 真正的 Application：MainApplication(TinkerApplication) 按类名加载本类，应用的启动初始化都在这里。
 */
public class XChatApplication extends DefaultApplicationLike {

    public XChatApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                            long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Application application = getApplication();
        // Stored first, before the other init calls below run.
        BasicConfig.INSTANCE.setAppContext(application);
        // 本地环境的地址存在 LocalConfig 里，它取 ActivityStack 的 Context
        ActivityStack.init(application);
        // 服务器环境(偏好 enviroment)
        UriProvider.init();
        // Registers the core modules before image loading and IM are set up.
        CoreRegisterCenter.registerCore();
        // ImageLoader 在 RN 之外也用 Fresco 预加载和显示图片，布局里也直接用了 SimpleDraweeView
        Fresco.initialize(application);
        initIM(application);
        // 锁屏保活：亮灭屏广播只发给运行时注册的接收者
        IntentFilter screen = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // One filter carries both actions, so a single receiver sees every screen transition.
        screen.addAction(Intent.ACTION_SCREEN_ON);
        application.registerReceiver(new OnePixelReceiver(), screen);
        // 网络变化：基类页面在 onCreate 里登记为监听者
        ConnectiveChangedReceiver.getInstance().init(application);
        // The same singleton instance is initialised and then registered, so listeners kept on it
        // receive the connectivity broadcasts.
        application.registerReceiver(ConnectiveChangedReceiver.getInstance(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // 请求的错误由 doOnError(ErrorConsumer 等)处理，subscribe 多不带错误回调：这里接住，未处理的错误只记日志
        RxJavaPlugins.setErrorHandler(throwable -> Logger.e(throwable, "rx error"));
    }

    /**
     * 云信 SDK 与 UIKit；自定义消息由本应用的解析器解析，聊天室的观察者由 IMNetEaseManager 注册
     */
    private void initIM(Context context) {
        // No login info or SDK options are passed at init.
        NIMClient.init(context, null, null);
        LoginSyncDataStatusObserver.getInstance().registerLoginSyncDataStatus(true);
        // Registered right after init, so custom-type attachments are decoded by
        // CustomAttachParser.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        NimUIKit.init(context);
        // The returned instance is discarded; the call only makes sure the manager has been
        // created.
        IMNetEaseManager.get();
    }

    /**
     * 实验室切换环境后，请求改用新的服务器地址
     */
    public static void changeBaseUrl(Context context, String baseUrl) {
        // Only the two static fields change, and both get the same base URL.
        UriProvider.IM_SERVER_URL = baseUrl;
        UriProvider.JAVA_WEB_URL = baseUrl;
    }
}
