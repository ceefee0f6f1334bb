package com.evdeza.star.gift;

import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.im.login.IIMLoginCore;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_framework.coremanager.CoreManager;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;

/**
 * Gift test helpers: users signed up through the app, gold bought through the app's own redeem-code call.
 */
final class GiftTestSupport {
    private static int codes;

    private GiftTestSupport() {
    }

    /** Signs a user up and logs out again; returns the uid. */
    static long otherUser() {
        long uid = AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");
        CoreManager.getCore(IAuthCore.class).logout();
        return uid;
    }

    /** A user with a feed post; returns {uid, feedId}. */
    static long[] feedAuthor(StubServer server) {
        long uid = otherUser();
        return new long[]{uid, server.addFeed(uid, "今天很开心")};
    }

    /** Signs the sender up (staying logged in) and, when gold > 0, redeems a code worth that much gold. */
    static long sender(StubServer server, long gold) {
        // the cores that log in to IM and cache the user when the app logs in (the main screen makes them)
        IIMLoginCore im = CoreManager.getCore(IIMLoginCore.class);
        IUserCore users = CoreManager.getCore(IUserCore.class);
        long uid = AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");
        IPayCore pay = CoreManager.getCore(IPayCore.class);
        if (gold > 0) {
            String code = "GIFT" + uid + "-" + (++codes);
            server.addRedeemCode(code, gold);
            pay.requestCDKeyCharge(code);
            waitUntil("the redeemed gold", () -> server.gold(uid) == gold);
        }
        waitUntil("the IM log-in and the user", () -> im.isImLogin() && users.getCacheLoginUserInfo() != null);
        pay.getWalletInfo(uid);
        waitUntil("the wallet", () -> pay.getCurrentWalletInfo() != null && pay.getCurrentWalletInfo().getGoldNum() == gold);
        return uid;
    }
}
