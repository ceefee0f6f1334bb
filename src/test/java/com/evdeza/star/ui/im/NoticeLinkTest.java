package com.evdeza.star.ui.im;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evdeza.star.MainRnActivity;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.im.avtivity.NimP2PMessageActivity;
import com.evdeza.star.ui.webview.CommonWebViewActivity;
import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_core.im.custom.bean.NobleAttachment;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 85: a tap on a noble notice card in a private chat opens the page it links to. */
@RunWith(RobolectricTestRunner.class)
public class NoticeLinkTest {
    /** Later tests in this JVM start logged out. */
    @After
    public void logOut() {
        CoreManager.getCore(IAuthCore.class).logout();
    }

    @Test
    public void aNobleNoticeOpensTheNobleOrderPage() {
        AppTestSupport.useServer();
        String system = String.valueOf(AppTestSupport.server().uidOfPhone(ImTestSupport.registerOnly(AppTestSupport.newPhone())));
        String me = String.valueOf(ImTestSupport.loginNewUser(AppTestSupport.newPhone()));
        Robolectric.buildActivity(MainRnActivity.class).setup();
        NobleAttachment notice = new NobleAttachment(14, 144);
        notice.msg = "您的贵族即将到期，点击续费";
        IMMessage message = MessageBuilder.createCustomMessage(me, SessionTypeEnum.P2P, notice);
        message.setFromAccount(system);
        NIMClient.getService(MsgService.class).sendMessage(message, false);

        // what NimP2PMessageActivity.start puts in
        Intent open = new Intent().putExtra("account", system)
                .putExtra("customization", NimUIKitImpl.commonP2PSessionCustomization);
        NimP2PMessageActivity chat = Robolectric.buildActivity(NimP2PMessageActivity.class, open).setup().get();
        View root = chat.getWindow().getDecorView();
        waitUntil("the notice card", () -> ImTestSupport.findByText(root, TextView.class, notice.msg) != null);
        ImTestSupport.tap(ImTestSupport.findByText(root, TextView.class, notice.msg));

        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(UriProvider.getServerUrl() + "/modules/noble/order.html", page.getStringExtra("url"));
    }
}
