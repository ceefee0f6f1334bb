/*
 * Drives LoginActivity under Robolectric against the server that AppTestSupport.useServer returns,
 * covering a correct password, a wrong password, and a WeChat log-in followed by sharing a room to
 * WeChat. Before each test a new phone number is signed up and then logged out, so every test
 * starts logged out with a known password. WeChat is simulated in three steps: a package carrying
 * its certificate is installed, the test waits for the app to start WeChat's entry screen, and
 * then a response is pushed through the SDK channel into WXEntryActivity. Toasts, dialogs and
 * started activities are read from Robolectric shadows, and waitUntil polls until the asynchronous
 * results appear.
 */
package com.evdeza.star.ui.login;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.EditText;

import com.evdeza.star.avroom.RoomTestSupport;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evladex.star.R;
import com.evladex.star.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.tap;
import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log-in with phone and password, or with WeChat, from LoginActivity, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Set again in each signUp, so every test reads the server it was signed up against.
     */
    private StubServer server;
    private String phone;

    /**
     * The account exists at the server but the app is logged out, so LoginActivity starts from a
     * logged-out state.
     */
    @Before
    public void signUp() {
        server = AppTestSupport.useServer();
        phone = AppTestSupport.newPhone();
        AppTestSupport.signUpAndLogin(phone, "secret123");
        CoreManager.getCore(IAuthCore.class).logout();
    }

    /**
     * Builds the screen through setup (create, start, resume), fills both fields and taps log-in.
     * It returns without waiting, so each caller waits for its own outcome.
     */
    private LoginActivity logIn(String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_account)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        AppTestSupport.tap(activity.findViewById(R.id.btn_login));
        return activity;
    }

    @Test
    public void theRightPasswordLogsInAndClosesTheScreen() {
        LoginActivity activity = logIn("secret123");
        IAuthCore auth = CoreManager.getCore(IAuthCore.class);
        // The log-in answer arrives asynchronously; the screen finishing itself is the sign of
        // success.
        waitUntil("the log-in", activity::isFinishing);
        assertTrue(auth.isLogin());
        // The uid held by the app must be the one the server assigned to this phone at sign-up.
        assertEquals(server.uidOfPhone(phone), auth.getCurrentUid());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        LoginActivity activity = logIn("wrong999");
        // Any toast ends the wait; the next line then checks that it carries the server's
        // wrong-account-or-password text.
        waitUntil("the failure", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("账号或密码错误"));
        // A failed log-in keeps the screen open and leaves the app logged out.
        assertFalse(activity.isFinishing());
        assertFalse(CoreManager.getCore(IAuthCore.class).isLogin());
    }

    @Test
    public void weChatsAnswersLogInAndReportARoomShare() {
        // A second user owns the room that the WeChat user later enters and shares.
        long owner = RoomTestSupport.newOwnerWithRoom("");
        // the owner's face is the room share's picture: a share waits for it before it goes to WeChat
        RoomTestSupport.setFace(owner);
        // Ensures LoginActivity opens logged out, whatever session the room setup left behind.
        CoreManager.getCore(IAuthCore.class).logout();
        // This must run before the tap, because the tap is where the app hands its request to
        // WeChat.
        installWeChat();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.img_wx_loging));
        weChatGetsTheRequest();
        SendAuth.Resp auth = new SendAuth.Resp();
        // nanoTime makes the code unique on each run, so server.uidOfWeChat maps it to the user
        // created for this log-in alone.
        auth.code = "code" + System.nanoTime();
        weChatAnswers(auth);
        waitUntil("the WeChat log-in", login::isFinishing);
        assertEquals(server.uidOfWeChat(auth.code), CoreManager.getCore(IAuthCore.class).getCurrentUid());

        // The room is entered as the WeChat user who has just logged in.
        AVRoomActivity room = RoomTestSupport.enter(owner);
        // The finally block always tears down the room screens, releases the room data and logs
        // out, even when an assertion fails, because that state outlives the test.
        try {
            tap(RoomTestSupport.chatRoom(room).findViewById(R.id.iv_room_share));
            // The share dialog's WeChat option sends the second request to WeChat.
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_weixin));
            weChatGetsTheRequest();
            // A fresh response keeps its error code at the default of zero, and the success toast
            // that follows shows the app takes it as a successful share.
            weChatAnswers(new SendMessageToWX.Resp());
            waitUntil("the share result", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            RoomTestSupport.SCREENS.destroyAll();
            AvRoomDataManager.get().release();
            CoreManager.getCore(IAuthCore.class).logout();
        }
    }

    /** Waits until the app's request reaches WeChat (its SDK starts WeChat's entry screen). */
    private static void weChatGetsTheRequest() {
        // The one-element array lets the lambda keep the intent it pulled. getNextStartedActivity
        // removes each intent as it reads it, so every poll skips over one started screen that is
        // not WeChat's.
        Intent[] sent = new Intent[1];
        waitUntil("the request to WeChat", () -> (sent[0] = shadowOf(app()).getNextStartedActivity()) != null
                && "com.tencent.mm".equals(sent[0].getComponent().getPackageName()));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** WeChat's answer as WeChat sends it: through its SDK's message channel to the app's WXEntryActivity. */
    private static void weChatAnswers(BaseResp resp) {
        // resp.toBundle writes the response fields, and the token key marks the bundle as a WeChat
        // message.
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The target package is the app itself, so the message reaches its WXEntryActivity.
        args.targetPkgName = app().getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = answer;
        // Clearing first makes the intent read on the last line the one that send just started.
        shadowOf(app()).clearNextStartedActivities();
        MMessageActV2.send(app(), args);
        // Robolectric only records started activities and does not launch them, so WXEntryActivity
        // is built by hand from the recorded intent.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
    }

    /** WeChat installed: its package, signed with the certificate the WeChat SDK checks for. */
    private static void installWeChat() {
        // The package name and signature are registered with Robolectric's package manager, where
        // the SDK looks them up.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(WECHAT_CERTIFICATE)};
        shadowOf(app().getPackageManager()).installPackage(weChat);
    }

    /**
     * Signature(String) takes the certificate as hex characters; changing any character changes
     * the signature the installed package carries.
     */
    private static final String WECHAT_CERTIFICATE =
            "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b3009060355040613023836"
            + "31123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c"
            + "54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a30380603"
            + "55040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e74204365"
            + "6e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d343130313131313433"
            + "3933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713"
            + "085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e292043"
            + "6f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f752052657365617263"
            + "6820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a"
            + "864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d6"
            + "0cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8ba"
            + "d12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e9302"
            + "03010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce5458"
            + "42d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9"
            + "d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b8914"
            + "99";
}
