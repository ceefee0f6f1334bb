package com.evdeza.star.avroom.treasurebox;

import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;

/** A new user logged in, given gold on the server stand-in, with the wallet the app holds loaded. */
final class BoxTestSupport {
    private BoxTestSupport() {
    }

    static long logInWithGold(StubServer server, double gold) {
        long uid = AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");
        server.addGold(uid, gold);
        IPayCore pay = CoreManager2.getCore(IPayCore.class);
        pay.getWalletInfo(uid);
        waitUntil("the wallet", () -> {
            WalletInfo w = pay.getCurrentWalletInfo();
            return w != null && w.getGoldNum() == gold;
        });
        return uid;
    }
}
