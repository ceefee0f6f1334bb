/*
 * Returns a query parameter's raw value. It takes the text after the first '?' and before any '#',
 * splits it on '&', and compares the part before '=' with the name. The first match wins, and
 * values are not URL-decoded.
 */
package com.evdeza.star.utils;

import android.text.TextUtils;

/**
 * 读取 URL 查询参数
 */
public class UrlParamUtils {

    /**
     * 参数不存在时返回 null
     */
    public static String getUrlParam(String url, String name) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            return null;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return null;
        }
        // For "a?x=1&y=&z#f", the name "x" gives "1", "y" gives "", "z" gives "" and "w" gives
        // null.
        String query = url.substring(start + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            if (name.equals(key)) {
                // The value is everything after the first '=', so "k=a=b" gives "a=b".
                return eq >= 0 ? pair.substring(eq + 1) : "";
            }
        }
        return null;
    }

    public static String getParam(String url, String name) {
        return getUrlParam(url, name);
    }
}
