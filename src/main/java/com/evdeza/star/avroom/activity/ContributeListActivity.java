/*
 * Shows the room ranking page in a WebView. onCreate inflates the layout, makes the WebView
 * transparent and configures it, then loads the page. The configuration turns on JavaScript, adds
 * a script bridge, sets the clients and extends the user agent. The URL is the cached ranking
 * address plus the room owner's uid and the current user's uid as query parameters. The same load
 * runs again whenever the core event bus delivers the refresh-web-view event.
 */
package com.evdeza.star.avroom.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evdeza.star.base.BaseActivity;
import com.evdeza.star.ui.webview.JSInterface;
import com.evdeza.xchat_core.DemoCache;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.common.ICommonClient;
import com.evdeza.xchat_core.initial.bean.WebPage;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

public class ContributeListActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected int setBgColor() {
        return Color.WHITE;
    }

    /**
     * 刷新房间排行榜
     */
    private void loadRoomRankPage() {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // With no current room the owner uid falls back to 0, so the page is still requested with
        // roomUid=0.
        long roomUid = AvRoomDataManager.get().mCurrentRoomInfo == null ? 0 : AvRoomDataManager.get().mCurrentRoomInfo.getUid();
        WebPage page = DemoCache.readPagesInfo();
        // Nothing loads if no page info is cached or its ranking address is empty. Otherwise, for
        // a base address B, owner 42 and user 7, the URL is B?roomUid=42&uid=7.
        if (page != null && !TextUtils.isEmpty(page.getRoomRank())) {
            String url = page.getRoomRank() + "?roomUid=" + roomUid + "&uid=" + uid;
            webView.loadUrl(url);
            WebView.setWebContentsDebuggingEnabled(false);
        }
    }

    private void initView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebChromeClient(new WebChromeClient());
        // The bridge is visible to page scripts under the name androidJsObj, so pages must call it
        // by that name.
        JSInterface jsi = new JSInterface(webView, this);
        webView.addJavascriptInterface(jsi, "androidJsObj");
        webView.setWebViewClient(new ContributeWebViewClient(this));
        // The page receives the default user agent with " papaAppAndroid" appended.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " papaAppAndroid");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contribute_list);
        webView = findViewById(R.id.web_view);
        // A fully transparent background lets the white activity background from setBgColor show
        // until the page draws.
        webView.setBackgroundColor(0x00000000);
        // Configuration must come before the first load so that JavaScript, the bridge and the
        // clients apply to it.
        initView();
        loadRoomRankPage();
    }

    /**
     * Called through the core event bus for ICommonClient events, and rebuilds the URL from the
     * current room and user.
     */
    @CoreClientEvent(coreClientClass = ICommonClient.class)
    public void onRecieveNeedRefreshWebView() {
        loadRoomRankPage();
    }

}
