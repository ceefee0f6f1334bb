package com.evdeza.star.market.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_framework.coremanager.CoreManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

/** Shop tests: gold through the app's own redeem-code call, and the latest confirm dialog's OK. */
final class ShopTestSupport {
    private static int codes;

    private ShopTestSupport() {
    }

    /** Redeems a fresh code worth gold through IPayCore, then loads the wallet the screens read. */
    static void giveGold(StubServer server, long uid, long gold) {
        String code = "SHOP" + (++codes) + System.nanoTime();
        double before = server.gold(uid);
        server.addRedeemCode(code, gold);
        IPayCore pay = CoreManager.getCore(IPayCore.class);
        // a redeem asks for the wallet itself (PayCoreImpl.requestCDKeyCharge)
        pay.requestCDKeyCharge(code);
        waitUntil("the redeemed gold in the wallet",
                () -> pay.getCurrentWalletInfo() != null && pay.getCurrentWalletInfo().getGoldNum() >= before + gold);
    }

    /**
     * Fresco as React Native's FrescoModule sets it up when the main RN screen starts (the tests open shop screens
     * directly, without it). The device has no native libraries: SoLoader gets none.
     */
    static void initFresco() {
        if (!Fresco.hasBeenInitialized()) {
            SoLoader.setInTestMode();
            Fresco.initialize(RuntimeEnvironment.application);
        }
    }

    /** Runs a screen's start helper from a plain host activity and builds the activity it starts. */
    static <T extends Activity> T launch(Class<T> screen, Consumer<Activity> start) {
        initFresco();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Presses OK on the latest dialog. */
    static void pressOk() {
        Dialog d = ShadowDialog.getLatestDialog();
        AppTestSupport.tap(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
