/*
 * Debug screen for switching the backend environment. It also opens any URL in the in-app WebView,
 * launches a socket test screen and shows the channel. The choice is stored under the preference
 * "enviroment" as an int code: 0 for production, 1 for test, 2 for local, 3 for UAT. Switching
 * re-inits Env, clears core registrations, changes the base URL, replaces the saved account and
 * ticket with empty objects, and closes all pages.
 */
package com.evdeza.star.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evdeza.star.application.XChatApplication;
import com.evdeza.star.base.BaseActivity;
import com.evdeza.star.ui.webview.WebViewActivity;
import com.evdeza.star.utils.AppUtils;
import com.evdeza.star.utils.LocalConfig;
import com.evdeza.xchat_core.CoreRegisterCenter;
import com.evdeza.xchat_core.DemoCache;
import com.evdeza.xchat_core.Env;
import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_core.auth.AccountInfo;
import com.evdeza.xchat_core.auth.TicketInfo;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.prefs.PrefsHelper;
import com.evladex.star.R;

import test.TestActivity;

public class LabActivity extends BaseActivity {

    private ImageView mIvBack;
    private RadioGroup mRadioGroup;
    private RadioButton mProduct;
    private RadioButton mTest;
    private RadioButton mLocal;
    private RadioButton mUat;
    private LinearLayout mLlLocalLayout;
    private EditText mEtUrl;
    private TextView mTvTest;
    private EditText mEtLocalUrl;
    private TextView mTvSure;
    private Button mBtnSocketTest;
    private TextView mTvChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lab);
        // initView checks the radio button for the stored environment before initData attaches the
        // change listener, so opening the screen does not trigger a switch.
        initView();
        initData();
    }

    private void initData() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Production is the default. The final else branch covers the product button and
                // stores code 0.
                String baseUrl = UriProvider.RELEASE_URL;
                if (checkedId == R.id.test) {
                    baseUrl = UriProvider.DEBUG_URL;
                    PrefsHelper.getInstance(BasicConfig.INSTANCE.getAppContext()).putInt("enviroment", 1);
                } else if (checkedId == R.id.local) {
                    // Choosing local only reveals the URL input and returns. Nothing is stored or
                    // switched until tv_sure is tapped.
                    mLlLocalLayout.setVisibility(View.VISIBLE);
                    return;
                } else if (checkedId == R.id.uat) {
                    baseUrl = UriProvider.UAT_URL;
                    PrefsHelper.getInstance(BasicConfig.INSTANCE.getAppContext()).putInt("enviroment", 3);
                } else {
                    PrefsHelper.getInstance(BasicConfig.INSTANCE.getAppContext()).putInt("enviroment", 0);
                }
                // Any non-local choice hides the local input again. The preference has already
                // been written before the re-init steps below run.
                mLlLocalLayout.setVisibility(View.GONE);
                Env.instance().init();
                CoreRegisterCenter.clearCoreInfo();
                XChatApplication.changeBaseUrl(BasicConfig.INSTANCE.getAppContext(), baseUrl);
                // Empties the saved account and ticket info and closes all pages, so the session
                // starts again against the new base URL.
                sendEventBusClosePage();
                finish();
            }
        });
        mTvTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is trimmed; an empty value shows a toast instead of opening the WebView.
                String url = mEtUrl.getText().toString().trim();
                if (TextUtils.isEmpty(url)) {
                    toast("请输入测试地址");
                    return;
                }
                WebViewActivity.start(LabActivity.this, url);
            }
        });
        // Confirms a local environment: it saves the URL in LocalConfig, stores code 2 and runs
        // the same re-init steps. Unlike the radio path, it does not call finish() itself.
        mTvSure.setOnClickListener(view -> {
            String localUrl = mEtLocalUrl.getText().toString().trim();
            if (TextUtils.isEmpty(localUrl)) {
                toast("请输入本地调试地址");
                return;
            }
            LocalConfig.getInstance().putString("enviroment_local_url", localUrl);
            PrefsHelper.getInstance(BasicConfig.INSTANCE.getAppContext()).putInt("enviroment", 2);
            Env.instance().init();
            CoreRegisterCenter.clearCoreInfo();
            XChatApplication.changeBaseUrl(BasicConfig.INSTANCE.getAppContext(), localUrl);
            sendEventBusClosePage();
        });
        mBtnSocketTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestActivity.start(LabActivity.this);
            }
        });
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mProduct = (RadioButton) findViewById(R.id.product);
        mTest = (RadioButton) findViewById(R.id.test);
        mLocal = (RadioButton) findViewById(R.id.local);
        mUat = (RadioButton) findViewById(R.id.uat);
        mLlLocalLayout = (LinearLayout) findViewById(R.id.ll_localLayout);
        mEtUrl = (EditText) findViewById(R.id.et_url);
        mTvTest = (TextView) findViewById(R.id.tv_test);
        mEtLocalUrl = (EditText) findViewById(R.id.et_local_url);
        mTvSure = (TextView) findViewById(R.id.tv_sure);
        mBtnSocketTest = (Button) findViewById(R.id.btn_socket_test);

        // The local label shows the last saved local URL, while the input below is prefilled with
        // UriProvider.LOCAL_URL.
        mProduct.setText("生产环境：" + UriProvider.RELEASE_URL);
        mTest.setText("开发环境：" + UriProvider.DEBUG_URL);
        mLocal.setText("本地环境：" + LocalConfig.getInstance().getString("enviroment_local_url"));
        mUat.setText("灰度环境：" + UriProvider.UAT_URL);
        mEtLocalUrl.setText(UriProvider.LOCAL_URL);

        // A missing preference reads as 0, meaning production. Any value other than 0, 1 or 3,
        // including 2, selects local and shows its input.
        int env = PrefsHelper.getInstance(BasicConfig.INSTANCE.getAppContext()).getInt("enviroment", 0);
        if (env == 0) {
            mProduct.setChecked(true);
        } else if (env == 1) {
            mTest.setChecked(true);
        } else if (env == 3) {
            mUat.setChecked(true);
        } else {
            mLocal.setChecked(true);
            mLlLocalLayout.setVisibility(View.VISIBLE);
        }
        mTvChannel = (TextView) findView(R.id.tv_channel);
        mTvChannel.setText("渠道号：" + AppUtils.getChannel());
    }

    /**
     * Replaces the stored account and ticket with fresh empty objects before closing every page.
     */
    private void sendEventBusClosePage() {
        DemoCache.saveCurrentAccountInfo(new AccountInfo());
        DemoCache.saveTicketInfo(new TicketInfo());
        AppUtils.closeAllPages();
    }

    @Override
    protected boolean showGlobalNotice() {
        return false;
    }
}
