/*
 * Hosts one WebView that opens a URL passed in the intent extras. The static start methods build
 * the intent and choose an entry animation, and finish picks the exit animation by whether a feed
 * id was passed. onCreate reads the extras, initView configures settings and clients, and then the
 * URL is loaded. The JavaScript bridge "androidJsObj" is attached or removed for each URL by
 * updateJsInterface, both at setup and on every navigation caught by shouldOverrideUrlLoading.
 * onDestroy detaches and tears down the WebView before the base class runs its own teardown.
 */
package com.evdeza.star.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdeza.star.base.BaseActivity;
import com.evdeza.star.ui.utils.WebViewPowerUtils;
import com.evdeza.star.utils.StatusBarUtils2;
import com.orhanobut.logger.Logger;
import com.evladex.star.R;

/**
* WebView activity
 */

public class WebViewActivity extends BaseActivity{


    /**
     * Intent extra keys written by the start methods and read back in onCreate, so both sides must
     * use the same constants.
     */
    public static final String EXTRA_WEB_VIEW_URL = "webViewUrl";
    public static final String EXTRA_FEED_ID = "feedId";
    public static final String EXTRA_FEED_UID = "feedUid";
    public static final String EXTRA_ACTIVITY_BG_COLOR = "activityBgColor";


    /**
     * Replaced in onCreate by the URL extra, which is null when the activity is started without
     * it.
     */
    private String mUrl = "";

    private WebView mWebView;

    /**
     * Built on the first URL that WebViewPowerUtils accepts and reused after that, so feedId and
     * feedUid are copied into it only once, at creation.
     */
    private JSInterface mJsInterface;

    private int feedId;
    private long feedUid;
    /**
     * Zero when no color extra is passed; setBgColor returns this value.
     */
    private int bgColor = 0;

    /**
     * init a view webview
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);//自适应屏幕
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.getSettings().setTextZoom(100);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.setWebChromeClient(new WebChromeClient());
        // Decides the bridge for the first URL before onCreate calls loadUrl, so mWebView and the
        // feed values must already be set.
        updateJsInterface(mUrl);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any certificate error the load is cancelled instead of continuing.
                handler.cancel();
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.e("onPageFinished--------" + url);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.e("shouldOverrideUrlLoading--------" + url);
                updateJsInterface(url);
                // Each navigation is reloaded in this same WebView after the bridge is refreshed
                // for the new URL; returning true marks it as handled here.
                view.loadUrl(url);
                return true;
            }
        });
        // Appends a fixed token to the default user agent, so every request from this view carries
        // it.
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + " papaAppAndroid");


    }

    /**
     * Example: an allowed page creates the bridge and adds it, a later disallowed page removes the
     * name, and going back to an allowed page adds the same object again. Removal is tried only
     * once a bridge object exists.
     */
    private void updateJsInterface(String url) {
        if (WebViewPowerUtils.havePowerInterface(url)) {
            if (mJsInterface == null) {
                mJsInterface = new JSInterface(mWebView, this);
                mJsInterface.setFeedId(feedId);
                mJsInterface.setFeedUid(feedUid);
            }
            mWebView.addJavascriptInterface(mJsInterface, "androidJsObj");
        } else if (mJsInterface != null) {
            mWebView.removeJavascriptInterface("androidJsObj");
        }
    }


    /**
     * Plain entry with no feed id, so finish uses the default close animation; no entry animation
     * is set here.
     */
    public static void start(final Context context, final String url) {


        final Intent intent = new Intent(context, WebViewActivity.class);

        intent.putExtra(EXTRA_WEB_VIEW_URL, url);
        context.startActivity(intent);


    }

    @Override
    public void finish() {
        super.finish();

        // A feedId of 0 is the default when the extra is missing, so only the feed start method
        // leads to the gift-wall fade-out; it runs after super.finish so it applies to this exit.
        if (feedId!=0){
            overridePendingTransition(0, R.anim.alpha_out_by_feed_gift_wall);
        }else {
            overridePendingTransition(0, R.anim.seedbean_activity_close);
        }
    }

    /**
     * Fades in; a non-zero feedId makes finish fade out with the matching animation.
     */
    public static void start(Activity activity, String url, int feedId,long feedUid) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(EXTRA_WEB_VIEW_URL, url);
        intent.putExtra(EXTRA_FEED_ID, feedId);
        intent.putExtra(EXTRA_FEED_UID, feedUid);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.alpha_in_by_feed_gift_wall, 0);
    }

    @Override
    protected int setBgColor(){
        return bgColor;
    }

    /**
     * Passes a background color, which onCreate reads into bgColor for setBgColor.
     */
    public static void start(Activity activity, String url, @ColorInt int bgColor) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(EXTRA_WEB_VIEW_URL, url);
        intent.putExtra(EXTRA_ACTIVITY_BG_COLOR, bgColor);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.seedbean_activity_open, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so bgColor already holds the extra if setBgColor is called
        // during the base class's onCreate.
        bgColor = getIntent().getIntExtra(EXTRA_ACTIVITY_BG_COLOR, 0);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);
        mWebView = (WebView) findViewById(R.id.web_view);
        // A transparent WebView background lets the activity background color show through.
        mWebView.setBackgroundColor(0);
        mUrl = getIntent().getStringExtra(EXTRA_WEB_VIEW_URL);
        feedId = getIntent().getIntExtra(EXTRA_FEED_ID, 0);
        feedUid = getIntent().getLongExtra(EXTRA_FEED_UID, 0);

        StatusBarUtils2.setStatusBar(this);
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.setBackgroundColor(0);

        // initView relies on mUrl, feedId and feedUid read above, because updateJsInterface uses
        // them to build the bridge.
        initView();
        mWebView.loadUrl(mUrl);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            // The view is taken out of its parent before it is destroyed.
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }

            mWebView.stopLoading();

            // Script is turned off and history and content are cleared before destroy releases the
            // WebView.
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();

            mWebView.destroy();
        }
        // The base class teardown runs only after the WebView has been released.
        super.onDestroy();
    }

}
