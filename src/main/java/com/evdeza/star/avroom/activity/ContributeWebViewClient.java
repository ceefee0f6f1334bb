package com.evdeza.star.avroom.activity;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orhanobut.logger.Logger;

/**
 * WebView client for the contribution list page. It logs finished pages and intercepted URLs, and
 * it keeps link navigation inside the same WebView.
 */
class ContributeWebViewClient extends WebViewClient {
    final ContributeListActivity activity;

    ContributeWebViewClient(ContributeListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.e("onPageFinished--------" + url);
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Pages with an invalid certificate are not loaded.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.e("shouldOverrideUrlLoading--------" + url);
        // Loading the URL here and returning true keeps the navigation in this WebView rather than
        // handing the link to another app.
        view.loadUrl(url);
        return true;
    }
}
