package com.evdeza.star.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.evdeza.star.utils.ActivityStack;
import com.evdeza.xchat_core.CoreRegisterCenter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_core.im.custom.bean.CustomAttachParser;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.tencent.tinker.entry.DefaultApplicationLike;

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
        BasicConfig.INSTANCE.setAppContext(application);
        // 本地环境的地址存在 LocalConfig 里，它取 ActivityStack 的 Context
        ActivityStack.init(application);
        // 服务器环境(偏好 enviroment)
        UriProvider.init();
        CoreRegisterCenter.registerCore();
        // 麦位头饰、礼物动画用 Fresco 的 SimpleDraweeView
        Fresco.initialize(application);
        initIM(application);
    }

    /**
     * 云信 SDK 与 UIKit；自定义消息由本应用的解析器解析，聊天室的观察者由 IMNetEaseManager 注册
     */
    private void initIM(Context context) {
        NIMClient.init(context, null, null);
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        NimUIKit.init(context);
        IMNetEaseManager.get();
    }

    /**
     * 实验室切换环境后，请求改用新的服务器地址
     */
    public static void changeBaseUrl(Context context, String baseUrl) {
        UriProvider.IM_SERVER_URL = baseUrl;
        UriProvider.JAVA_WEB_URL = baseUrl;
    }
}
