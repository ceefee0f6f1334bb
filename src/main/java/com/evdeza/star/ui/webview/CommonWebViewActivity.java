/*
 * Hosts an in-app web page and connects it to the app. Launch extras give the URL, a pay flag and
 * a position. In pay mode the URL string is rendered as HTML, back closes the page and the title
 * stays fixed. In normal mode, updateJsInterface runs before each load or navigation, so the
 * JSInterface bridge is attached only for URLs that WebViewPowerUtils accepts. The title-bar menu
 * comes either from a page script queried after each load or from a ShareH5Event that the bridge
 * posts on RxBus, and both paths end in showMenu.
 */
package com.evdeza.star.ui.webview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.evdeza.star.base.BaseActivity;
import com.evdeza.star.base.TitleBar;
import com.evdeza.star.libcommon.bus.RxBus;
import com.evdeza.star.ui.pay.ChargeEvent;
import com.evdeza.star.ui.utils.WebViewPowerUtils;
import com.evdeza.star.ui.widget.ShareDialog;
import com.evdeza.xchat_core.common.ICommonClient;
import com.evdeza.xchat_core.common.WebJsBeanInfo;
import com.evdeza.xchat_core.redpacket.IRedPacketCoreClient;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.orhanobut.logger.Logger;
import com.evladex.star.R;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通用 WebView 页面
 */
public class CommonWebViewActivity extends BaseActivity implements ShareDialog.OnShareDialogItemClick {

    /**
     * Launches in normal mode with no position extra, which onCreate reads as 0 and stores as 1.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void start(Context context, String url, boolean isPayMode) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isPayMode", isPayMode);
        context.startActivity(intent);
    }

    /**
     * Holds the latest menu config from the page or the bridge. showMenu reads its type, so both
     * callers set it before calling showMenu.
     */
    private WebJsBeanInfo mWebJsBeanInfo;
    private ImageView imgShare;
    private boolean isPayMode;
    private static final String POSITION = "position";
    /**
     * The launch position plus one. It is handed to the bridge only when the bridge is first
     * created.
     */
    private int mPosition;
    private WebView webView;
    private TitleBar mTitleBar;
    private ProgressBar mProgressBar;
    private TextView mTvRightText;
    private String url;
    /**
     * Alias of this, used as the dialog context inside lambdas.
     */
    private CommonWebViewActivity mActivity;
    private WebChromeClient wvcc;
    /**
     * Created lazily once and reused for every later page, so it keeps the position set at its
     * creation.
     */
    private JSInterface mJsInterface;

    /**
     * 根据即将加载的地址决定是否向页面提供 JS 接口
     */
    private void updateJsInterface(String targetUrl) {
        // addJavascriptInterface takes effect on the next page load, which is why every caller
        // runs this before loadUrl or goBack rather than after.
        if (WebViewPowerUtils.havePowerInterface(targetUrl)) {
            if (mJsInterface == null) {
                mJsInterface = new JSInterface(webView, CommonWebViewActivity.this);
                mJsInterface.setPosition(mPosition);
            }
            webView.addJavascriptInterface(mJsInterface, "androidJsObj");
        } else {
            // On URLs that are not accepted, the name is removed, so those pages cannot reach the
            // ticket and uid getters.
            webView.removeJavascriptInterface("androidJsObj");
        }
    }

    private void setListener() {
        imgShare.setOnClickListener(view -> {
            ShareDialog dialog = new ShareDialog(mActivity);
            dialog.setOnShareDialogItemClick(this);
            dialog.show();
        });
    }

    /**
     * 显示标题栏右侧按钮
     */
    private void showMenu(WebJsBeanInfo.DataBean data) {
        // Type 1 shows a right-hand text button that opens data's link. Type 2 shows the share
        // icon and ignores data. Any other type leaves both hidden, as onPageFinished left them.
        switch (mWebJsBeanInfo.getType()) {
            case 1:
                if (data == null) {
                    break;
                }
                mTvRightText.setVisibility(View.VISIBLE);
                mTvRightText.setText(data.getTitle());
                mTvRightText.setOnClickListener(v -> {
                    // Bridge access is recomputed for the link before it loads, as on every other
                    // navigation path.
                    updateJsInterface(data.getLink());
                    webView.loadUrl(data.getLink());
                });
                break;
            case 2:
                imgShare.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void ShowWebView(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Here the string is an HTML document, loaded as a data page with no bridge update.
        if (isPayMode) {
            webView.loadData(url, "text/html", "UTF-8");
        } else {
            updateJsInterface(url);
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (isPayMode) {
            finish();
        } else {
            // Before going back, the previous history entry's URL decides bridge access. For
            // example, at current index 2, entry 1's URL is checked.
            if (webView.canGoBack()) {
                WebBackForwardList history = webView.copyBackForwardList();
                int index = history.getCurrentIndex() - 1;
                if (index >= 0 && history.getItemAtIndex(index) != null) {
                    updateJsInterface(history.getItemAtIndex(index).getUrl());
                }
                webView.goBack();
            } else {
                // With no history left, back closes the page.
                finish();
            }
        }
    }

    /**
     * Bound to the thread that creates the activity, the main thread; it drives the simulated
     * progress.
     */
    private Handler mHandler = new Handler();
    private ProgressRunnable mProgressRunnable = new ProgressRunnable(this);

    /**
     * Simulated load progress in percent, advanced only by ProgressRunnable.
     */
    private int mProgress;

    /**
     * Advances the bar by 3 every 10 ms from 0 up to 96, which takes 32 steps or about 320 ms, and
     * then stops; onPageFinished sets the final 100. It holds the activity weakly, so a pending
     * post does not keep a closed activity reachable.
     */
    private static class ProgressRunnable implements Runnable {

        private WeakReference<CommonWebViewActivity> mWeakReference;

        ProgressRunnable(CommonWebViewActivity webViewActivity) {
            mWeakReference = new WeakReference<CommonWebViewActivity>(webViewActivity);
        }

        @Override
        public void run() {
            CommonWebViewActivity webViewActivity = mWeakReference.get();
            if (webViewActivity == null)
                return;
            // At 93 it steps to 96 and posts once more; that run sees 96 and stops.
            if (webViewActivity.mProgress < 96) {
                webViewActivity.mProgress += 3;
                webViewActivity.mProgressBar.setProgress(webViewActivity.mProgress);
                webViewActivity.mHandler.postDelayed(webViewActivity.mProgressRunnable, 10L);
            }
        }
    }

    private void initView() {
        webView = findViewById(R.id.webview);
        mTitleBar = findViewById(R.id.title_bar);
        imgShare = findViewById(R.id.img_share);
        mProgressBar = findViewById(R.id.progress_bar);
        mTvRightText = findViewById(R.id.tv_title_right);
        // A transparent background shows the layout behind until the page paints.
        webView.setBackgroundColor(0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initData() {
        // The progress animation starts before the first load.
        mHandler.post(mProgressRunnable);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // A fixed 100 percent text zoom keeps page text from following the system font size.
        webView.getSettings().setTextZoom(100);
        // Every load goes to the network, never to the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Sets bridge access for the launch URL; ShowWebView repeats this in normal mode.
        updateJsInterface(url);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.e("onPageFinished--------" + url);
                mProgressBar.setProgress(100);
                mProgressBar.setVisibility(View.GONE);
                //不管怎样，每次加载时隐藏右上角
                mTvRightText.setVisibility(View.GONE);
                imgShare.setVisibility(View.GONE);
                // The page is asked through its own script function for a menu config. A missing
                // function or a null result comes back as "null" and is ignored. Otherwise the
                // JSON is parsed into mWebJsBeanInfo and shown only when it carries data.
                try {
                    webView.evaluateJavascript("showTitleRightNoticeFuck()",
                            value -> {
                                if (!TextUtils.isEmpty(value) && !"null".equals(value.toLowerCase())) {
                                    mWebJsBeanInfo = JSON.parseObject(value, WebJsBeanInfo.class);
                                    if (mWebJsBeanInfo == null) {
                                        return;
                                    }
                                    WebJsBeanInfo.DataBean data = mWebJsBeanInfo.getData();
                                    if (data == null) {
                                        return;
                                    }
                                    showMenu(data);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.e("shouldOverrideUrlLoading--------" + url);
                // Alipay scheme links open the external app. If no activity handles the intent,
                // startActivity throws and a dialog offers the download page.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(CommonWebViewActivity.this)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", (dialog, which) -> {
                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                }).setNegativeButton("取消", null).show();
                    }
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    updateJsInterface(url);
                    view.loadUrl(url);
                    return true;
                }
                // Returning true for every other scheme means the WebView loads nothing for them.
                return true;
            }
        });
        wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // In pay mode the title set in onCreate stays.
                if (!isPayMode) {
                    mTitleBar.setTitle(title);
                }
            }
        };
        webView.setWebChromeClient(wvcc);

        if (mTitleBar != null) {
            mTitleBar.setLeftClickListener(v -> {
                onBackPressed();
            });
        }
        // Appends a marker to the user agent so pages can tell they run inside this app.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " papaAppAndroid");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web_view);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        isPayMode = intent.getBooleanExtra("isPayMode", false);
        // Launched with position 0, or without the extra, this stores 1.
        mPosition = intent.getIntExtra(POSITION, 0) + 1;
        mActivity = this;
        initTitleBar(isPayMode ? "正在支付..." : "");
        // Views must be found before the listeners and settings use them, and the clients must be
        // set before ShowWebView starts the first load.
        initView();
        setListener();
        initData();
        ShowWebView(url);

        // Menu configs from JSInterface.initNav are delivered on the main thread, and the
        // subscription ends when the activity is destroyed.
        RxBus.getDefault().toObservable(ShareH5Event.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            WebJsBeanInfo webJsBeanInfo = event.getWebJsBeanInfo();
            if (webJsBeanInfo != null) {
                this.mWebJsBeanInfo = webJsBeanInfo;
                WebJsBeanInfo.DataBean data = webJsBeanInfo.getData();
                showMenu(data);
            }
        });
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateInfoEvent(ChargeEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Pending progress posts are removed before the handler is cleared, so no later run
            // touches destroyed views.
            mHandler.removeCallbacks(mProgressRunnable);
            mProgressRunnable = null;
            mHandler = null;
        }
        EventBus.getDefault().unregister(this);
        if (webView != null) {
            //移除WebView
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @CoreClientEvent(coreClientClass = ICommonClient.class)
    public void onRecieveNeedRefreshWebView() {
        // Reloads the launch URL, not the current page, so any in-page navigation is replaced.
        if (!StringUtil.isEmpty(url)) {
            ShowWebView(url);
        }
    }

    @Override
    public void onSharePlatformClick(int position) {
        if (mWebJsBeanInfo != null) {
            mWebJsBeanInfo.getData();
        }
    }

    @Override
    public void onDeleteItemClick() {
    }

    @Override
    public void onReportItemClick() {
    }

    /**
     * Share results from the red packet core are shown as toasts.
     */
    @CoreClientEvent(coreClientClass = IRedPacketCoreClient.class)
    public void onShareViewRedError(String msg) {
        toast(msg);
    }

    @CoreClientEvent(coreClientClass = IRedPacketCoreClient.class)
    public void onShareWebView() {
        toast("分享成功");
    }

    @CoreClientEvent(coreClientClass = IRedPacketCoreClient.class)
    public void onShareWebViewCanle() {
        toast("取消分享");
    }

    @CoreClientEvent(coreClientClass = IRedPacketCoreClient.class)
    public void onShareWebViewError() {
        toast("分享失败，请重试");
    }


    /**
     * onCreate stores this position plus one, and the bridge's getPosition returns that value.
     */
    public static void start(Context context, String url, int position) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra(POSITION, position);
        context.startActivity(intent);
    }
}
