/*
 * Shows the sign-in screen and starts phone/password, wx and QQ sign-in through the IAuthCore
 * core. The core's IAuthClient events then hide the progress dialog, and either close the screen
 * (onLogin) or show a toast (onLoginFail). QQ results come back through onActivityResult into the
 * shared baseUiListener. Its outcomes feed the same failure path, or go to the core on completion.
 * mUserId is set only by a successful login and decides in onDestroy whether RequestService is
 * stopped.
 */
package com.evdeza.star.ui.login;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.evdeza.star.AppNavigator;
import com.evdeza.star.base.BaseActivity;
import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.service.RequestService;
import com.evdeza.star.ui.setting.LabActivity;
import com.evdeza.star.utils.LongPressHelper;
import com.evdeza.star.utils.ScreenUtils;
import com.evdeza.star.utils.ValidationUtils;
import com.evdeza.xchat_core.auth.AccountInfo;
import com.evdeza.xchat_core.auth.BaseUiListener;
import com.evdeza.xchat_core.auth.IAuthClient;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.statistic.StatisticManager;
import com.evdeza.xchat_core.statistic.protocol.StatisticsProtocol;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evladex.star.R;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key written by start(Context, boolean) and read in onParseIntent; an absent
     * extra counts as false, so a plain start shows no notice.
     */
    private static final String KICK_OUT = "KICK_OUT";

    /**
     * Requested from onCreate through permission(); the callback passed with them is empty, so
     * nothing on this screen waits for the grant.
     */
    private final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO,
    };
    private EditText accountEt;
    private EditText passwordEt;
    /**
     * Built in onSetListener and shared by the QQ login call and onActivityResult; it stays null
     * until onSetListener runs.
     */
    private BaseUiListener baseUiListener;
    private ImageView wxLogin;
    private ImageView qqLogin;

    /**
     * Threshold for ScreenUtils.getScreenRatio() in onFindViews: the spacer shows only when the
     * ratio is strictly above 1, so a ratio of exactly 1.0 hides it.
     */
    private float ratio = 1f;

    private void onFindViews() {
        accountEt = (EditText) findViewById(R.id.et_account);
        // Caps the account at 11 characters here and the password at 16 below; ValidationUtils
        // still checks both on login.
        accountEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        passwordEt = (EditText) findViewById(R.id.et_password);
        passwordEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        wxLogin = (ImageView) findViewById(R.id.img_wx_loging);
        qqLogin = (ImageView) findViewById(R.id.img_qq_loging);

        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.login_version,
                BasicConfig.getLocalVersionName(this)));

        // A long press on the logo, timed with the 5000 argument on the activity handler, opens
        // LabActivity; returning false reports the long click as not consumed.
        LongPressHelper.attachLongPress(getHandler(), findViewById(R.id.logo), 5000, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                startActivity(new Intent(LoginActivity.this, LabActivity.class));
                return false;
            }
        });
        TextView space = findViewById(R.id.space);
        if (ScreenUtils.getScreenRatio() > ratio) {
            space.setVisibility(View.VISIBLE);
        } else {
            space.setVisibility(View.GONE);
        }
    }

    private void onParseIntent() {
        // Only when started with KICK_OUT true: asks the NIM AuthService which client type caused
        // the kick and shows a notice naming it.
        if (getIntent().getBooleanExtra(KICK_OUT, false)) {
            //踢出逻辑
            int clientType = NIMClient.getService(AuthService.class).getKickedClientType();
            String clientStr;
            // Client types 16, 32 and 4 get their own labels; any other value falls back to the
            // default label.
            switch (clientType) {
                case 16:
                    clientStr = "网页端";
                    break;
                case 32:
                    clientStr = "服务端";
                    break;
                case 4:
                    clientStr = "电脑端";
                    break;
                default:
                    clientStr = "移动端";
                    break;
            }
            String str = "你的帐号在" + clientStr + "登录，被踢出下线，请确定帐号信息安全";
            // The OK listener is empty, so closing the notice just leaves the user on the login
            // form.
            getDialogManager().showOkAndLabelDialog(str,
                    "下线通知",
                    true,
                    true,
                    false,
                    false,
                    new DialogManager.OkDialogListener() {
                        @Override
                        public void onOk() {

                        }
                    });


        }
    }

    private void onSetListener() {
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.btn_forget).setOnClickListener(this);

        wxLogin.setOnClickListener(this);
        qqLogin.setOnClickListener(this);

        // Cancel and error go to onLoginFail, which hides the progress dialog and toasts.
        // Completion passes the raw response object to IAuthCore.qqLoginSuccess and leaves the
        // dialog up.
        baseUiListener = new BaseUiListener() {
            @Override
            public void onCancel() {
                super.onCancel();
                onLoginFail("QQ登录取消");
            }

            @Override
            public void onComplete(Object o) {
                super.onComplete(o);
                CoreManager2.getCore(IAuthCore.class).qqLoginSuccess(o);
            }

            @Override
            public void onError(UiError uiError) {
                super.onError(uiError);
                onLoginFail("QQ登录失败");
            }
        };
    }

    private void permission() {
        checkPermission(() -> {
        }, R.string.ask_again, BASIC_PERMISSIONS);
    }

    private void showDialog(String msg, boolean cancelable, DialogInterface.OnDismissListener onDismissListener) {
        getDialogManager().showProgressDialog(this, msg, cancelable, cancelable, onDismissListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to the Tencent SDK with the shared listener. Only when request
        // code 10100 and result code 11101 both match is handleResultData also called with the
        // same data.
        Tencent.onActivityResultData(requestCode, resultCode, data, baseUiListener);
        if (requestCode == 10100) {
            if (resultCode == 11101) {
                Tencent.handleResultData(data, baseUiListener);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // One map per click, used only for the loginType statistic; the register, forget and
        // unknown branches leave it empty.
        Map<String, String> map = new HashMap<>();
        switch (view.getId()) {
            case R.id.btn_login:
                // The account is lower-cased before validation, so "ABC" is sent as "abc"; the
                // password is passed as typed, untrimmed.
                String account = accountEt.getText().toString().toLowerCase();
                String password = passwordEt.getText().toString();
                // Login starts and the cancelable progress dialog appears only when both values
                // pass ValidationUtils. The mobile login statistic below is recorded either way.
                if (ValidationUtils.isValidAccount(account) && ValidationUtils.isValidPassword(password)) {
                    CoreManager2.getCore(IAuthCore.class).login(account, password);
                    showDialog("正在登录...", true, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(final DialogInterface dialog) {
                        }
                    });
                }
                map.put("loginType", "mobile");
                StatisticManager.Instance().onEvent(LoginActivity.this, StatisticsProtocol.Event.EVENT_LOGIN, "登录类型", map);
                break;
            case R.id.btn_register:
                AppNavigator.startRegister(this);
                break;
            case R.id.btn_forget:
                AppNavigator.startForgetPsw(this);
                break;
            case R.id.img_wx_loging:
                // Unlike the phone path, the wx and QQ paths show the progress dialog with no
                // validation, before calling the core; onLogin or onLoginFail hides it.
                getDialogManager().showProgressDialog(this, "请稍后");
                CoreManager2.getCore(IAuthCore.class).wxLogin();
                map.put("loginType", "wechat");
                StatisticManager.Instance().onEvent(LoginActivity.this, StatisticsProtocol.Event.EVENT_LOGIN, "登录类型", map);
                break;
            case R.id.img_qq_loging:
                getDialogManager().showProgressDialog(this, "请稍后");
                CoreManager2.getCore(IAuthCore.class).qqLogin(this, baseUiListener);
                map.put("loginType", "qq");
                StatisticManager.Instance().onEvent(LoginActivity.this, StatisticsProtocol.Event.EVENT_LOGIN, "登录类型", map);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // onParseIntent only reads the intent and shows a dialog, so it can run before the views
        // are found. onSetListener must follow onFindViews because it attaches to wxLogin and
        // qqLogin.
        onParseIntent();
        onFindViews();
        onSetListener();
        permission();
        RequestService.start(this);
    }

    @Override
    protected void onDestroy() {
        // RequestService is stopped only if no login succeeded, since only onLogin sets mUserId.
        // With no login or a uid of 0, mUserId stays below 1 and the service is stopped.
        accountEt = null;
        passwordEt = null;
        if (mUserId < 1) {
            RequestService.stop(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves the whole task to the background and returns true, so back never finishes
        // this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onLogin(AccountInfo accountInfo) {
        mUserId = accountInfo.getUid();
        getDialogManager().hideProgressDialog();
        finish();
    }

    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onLoginFail(String error) {
        getDialogManager().hideProgressDialog();
        toast(error);
    }

    public static void start(Context context) {
        start(context, false);
    }

    /**
     * Passing true makes the new activity's onParseIntent show the offline notice; the
     * one-argument overload passes false.
     */
    public static void start(Context context, boolean kickOut) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(KICK_OUT, kickOut);
        context.startActivity(intent);
    }

    /**
     * Stays 0 until onLogin stores the account uid; read by onDestroy.
     */
    long mUserId = 0;

    @Override
    protected boolean showGlobalNotice() {
        return false;
    }

}
