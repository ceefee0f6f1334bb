/*
 * Decides whether a URL may receive the page JS interface. The URL must use http or https and have
 * a host equal, ignoring case, to the host of one of three UriProvider server urls. An empty URL,
 * an empty host or an empty server url never matches.
 */
package com.evdeza.star.ui.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.evdeza.xchat_core.UriProvider;

/**
 * 只有自己服务器上的页面才能拿到 JS 接口（androidJsObj）
 */
public class WebViewPowerUtils {

    public static boolean havePowerInterface(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // Any other scheme, such as file or javascript, is refused before the host is looked at.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        return sameHost(host, UriProvider.getServerUrl())
                || sameHost(host, UriProvider.JAVA_WEB_URL)
                || sameHost(host, UriProvider.IM_SERVER_URL);
    }

    private static boolean sameHost(String host, String serverUrl) {
        if (TextUtils.isEmpty(serverUrl)) {
            return false;
        }
        // Only an exact host match counts, so a subdomain of a server host is refused.
        return host.equalsIgnoreCase(Uri.parse(serverUrl).getHost());
    }
}
