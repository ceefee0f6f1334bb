package com.evdeza.websocket;

import android.content.Intent;
import android.widget.TextView;

import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.login.Screens;
import com.evdeza.star.ui.setting.LabActivity;
import com.evdeza.websocket.send.GameMessageSender;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.manager.SeedBeanManager;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evladex.star.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import stubserver.StubServer;
import test.TestActivity;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 116: the lab's socket test page opens the game websocket on the server; the game answers the app's
 * messages (the purse of magic beans), the draw the server pushes (the lottery) reaches the app, and disconnect
 * closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSocketTest {

    @Test
    public void theGameWebsocketTalksToTheServer() {
        StubServer server = AppTestSupport.useServer();
        long uid = AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");
        server.addMagicBeans(uid, 1234);
        WebSocketClient.getInstance().disconnect();  // a socket an earlier test of this JVM may have left open
        Screens screens = new Screens();
        LabActivity lab = screens.open(LabActivity.class, null);
        AppTestSupport.tap(lab.findViewById(R.id.btn_socket_test));
        Intent next = shadowOf(lab).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), next.getComponent().getClassName());
        TestActivity page = screens.open(TestActivity.class, next);
        waitUntil("the socket", () -> server.gamePlayers().contains(uid));
        waitUntil("the ping", () -> text(page).contains("ping"));

        GameMessageSender.getInstance().sendPurse();
        waitUntil("the purse", () -> text(page).contains("purse: {\"magicBeanNumFromPurse\":1234}"));
        SeedBeanManager.getInstance().currentLotteryBean = null;
        server.drawSeedBeans();
        waitUntil("the lottery", () -> SeedBeanManager.getInstance().currentLotteryBean != null && text(page).contains("lottery: "));

        WebSocketClient.getInstance().disconnect();
        waitUntil("the socket closed", () -> !server.gamePlayers().contains(uid));
        screens.destroyAll();
        CoreManager.getCore(IAuthCore.class).logout();
    }

    /** The page's log: the socket address, then one line per event. */
    private static String text(TestActivity page) {
        return log(page.getWindow().getDecorView());
    }

    private static String log(android.view.View v) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains("/ws")) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                String found = log(((android.view.ViewGroup) v).getChildAt(i));
                if (!found.isEmpty()) {
                    return found;
                }
            }
        }
        return "";
    }
}
