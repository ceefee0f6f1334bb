/*
 * Checks that a tap on a notice card in a private chat opens the screen the notice links to. Each
 * test logs a new user in through ImTestSupport, opens NimP2PMessageActivity with the extras a
 * chat start carries, waits for the card's text to appear, and taps the nearest clickable view
 * holding it. The next started activity is then read from the screen that started it. The first
 * test builds a noble notice on the device side; the second has the server send link notices, one
 * per routerType, through a table loop.
 */
package com.evdeza.star.ui.im;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evdeza.star.MainRnActivity;
import com.evdeza.star.avroom.RoomTestSupport;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.decoration.view.DecorationStoreActivity;
import com.evdeza.star.home.HomeTestSupport;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.im.avtivity.NimP2PMessageActivity;
import com.evdeza.star.ui.pay.ChargeActivity;
import com.evdeza.star.ui.user.UserIndexActivity;
import com.evdeza.star.ui.wallet.WalletActivity;
import com.evdeza.star.ui.webview.CommonWebViewActivity;
import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_core.im.custom.bean.NobleAttachment;
import com.evladex.star.R;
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

/** Job 85: a tap on a notice card in a private chat (noble, the server's link notices) opens the page it links to. */
@RunWith(RobolectricTestRunner.class)
public class NoticeLinkTest {
    /** Later tests in this JVM start logged out. */
    @After
    public void logOut() {
        CoreManager.getCore(IAuthCore.class).logout();
    }

    @Test
    public void aNobleNoticeOpensTheNobleOrderPage() {
        // The server is chosen before any user is made, so both the registration and the log-in
        // below go to it.
        AppTestSupport.useServer();
        // The sender is only registered and never logged in, so the IM account that receives the
        // notice is the one logged in on the next line.
        String system = String.valueOf(AppTestSupport.server().uidOfPhone(ImTestSupport.registerOnly(AppTestSupport.newPhone())));
        String me = String.valueOf(ImTestSupport.loginNewUser(AppTestSupport.newPhone()));
        Robolectric.buildActivity(MainRnActivity.class).setup();
        NobleAttachment notice = new NobleAttachment(14, 144);
        notice.msg = "您的贵族即将到期，点击续费";
        IMMessage message = MessageBuilder.createCustomMessage(me, SessionTypeEnum.P2P, notice);
        // With the sender set to the registered user, the message arrives as one received from
        // that account, which is the chat the intent below opens.
        message.setFromAccount(system);
        NIMClient.getService(MsgService.class).sendMessage(message, false);

        // what NimP2PMessageActivity.start puts in
        Intent open = new Intent().putExtra("account", system)
                .putExtra("customization", NimUIKitImpl.commonP2PSessionCustomization);
        // The customization extra is the common P2P one, so the chat renders custom attachments
        // with the app's own card views.
        NimP2PMessageActivity chat = Robolectric.buildActivity(NimP2PMessageActivity.class, open).setup().get();
        View root = chat.getWindow().getDecorView();
        // The card is drawn only after the stored message is loaded into the list, so a direct
        // lookup could find nothing yet.
        waitUntil("the notice card", () -> ImTestSupport.findByText(root, TextView.class, notice.msg) != null);
        // ImTestSupport.tap climbs from the text to the first ancestor with a click listener,
        // which is where the card handles the tap.
        ImTestSupport.tap(ImTestSupport.findByText(root, TextView.class, notice.msg));

        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The expected address is built from UriProvider.getServerUrl(), so it follows whatever
        // server the test set up.
        assertEquals(UriProvider.getServerUrl() + "/modules/noble/order.html", page.getStringExtra("url"));
    }

    /** The server's notices through NetEase: a link of each routerType group (41), a lottery (42), a gold rebate (43: its text). */
    @Test
    public void eachLinkNoticeOfTheServerOpensItsScreen() {
        // The room owner is both the sender of every notice and the routerValue for the room and
        // profile links.
        long owner = RoomTestSupport.newUserWithOpenRoom();
        long me = ImTestSupport.loginNewUser(AppTestSupport.newPhone());
        MainRnActivity main = Robolectric.buildActivity(MainRnActivity.class).setup().get();
        Intent open = new Intent().putExtra("account", String.valueOf(owner))
                .putExtra("customization", NimUIKitImpl.commonP2PSessionCustomization);
        NimP2PMessageActivity chat = Robolectric.buildActivity(NimP2PMessageActivity.class, open).setup().get();
        // routerType (0: the lottery notice), routerValue, the screen a tap opens (a room through the main screen)
        Object[][] links = {{1, owner, AVRoomActivity.class}, {2, "http://example.com/", CommonWebViewActivity.class},
                {3, 0, WalletActivity.class}, {5, 0, ChargeActivity.class}, {6, owner, UserIndexActivity.class},
                {8, 0, DecorationStoreActivity.class}, {0, 0, CommonWebViewActivity.class}};
        // Each row is routerType, routerValue, expected screen. Type 0 stands for the lottery
        // notice and is sent as 42/421 with the R.string.msg_lottery text; every other row goes as
        // 41/411 with text such as "点击查看3" for type 3, so each card's text differs and the lookup
        // finds the new card, not an earlier one.
        for (Object[] link : links) {
            int type = (int) link[0];
            String msg = type == 0 ? chat.getString(R.string.msg_lottery) : "点击查看" + type;
            AppTestSupport.server().sendNotice(owner, me, type == 0 ? 42 : 41, type == 0 ? 421 : 411, new JSONObject()
                    .fluentPut("msg", msg).fluentPut("routerType", type).fluentPut("routerValue", String.valueOf(link[1])));
            // A one-element array lets the wait lambda store the card it found, since a lambda can
            // only capture effectively final locals.
            View[] card = new View[1];
            waitUntil("notice " + type, () -> (card[0] = ImTestSupport.findByText(chat.getWindow().getDecorView(), TextView.class, msg)) != null);
            // Climbs from the text to the view that carries the click listener, as a touch would
            // reach it.
            while (!card[0].hasOnClickListeners()) {
                card[0] = (View) card[0].getParent();
            }
            AppTestSupport.tap(card[0]);
            // A room link (type 1) is started through the main screen, so its intent is read from
            // main; the other links start from the chat.
            HomeTestSupport.nextStarted(type == 1 ? main : chat, (Class<?>) link[2]);
        }
        String rebate = "充值返利100金币已到账";
        // The gold-rebate notice carries only its text and no router fields, so the test only
        // checks that it shows.
        AppTestSupport.server().sendNotice(owner, me, 43, 431, new JSONObject().fluentPut("msg", rebate));
        waitUntil("the gold-rebate notice", () -> ImTestSupport.findByText(chat.getWindow().getDecorView(), TextView.class, rebate) != null);
    }
}
