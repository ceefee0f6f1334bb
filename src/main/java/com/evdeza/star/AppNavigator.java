/*
 * Static helpers that open app screens from a Context. Most of them build an explicit Intent and
 * start it, adding the user id as a long extra under "userId" where the target screen needs one.
 * The web-page helpers read the cached WebPage set from DemoCache and hand the chosen URL to
 * CommonWebViewActivity. When that cache is empty or the URL is blank they do nothing, and the
 * caller gets no error or feedback.
 */
package com.evdeza.star;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evdeza.star.avroom.activity.ContributeListActivity;
import com.evdeza.star.avroom.activity.UserOnlineActivity;
import com.evdeza.star.ui.login.AddUserInfoActivity;
import com.evdeza.star.ui.login.ForgetPswActivity;
import com.evdeza.star.ui.login.RegisterActivity;
import com.evdeza.star.ui.setting.SettingActivity;
import com.evdeza.star.ui.user.UserInfoActivity;
import com.evdeza.star.ui.user.UserInfoModifyActivity;
import com.evdeza.star.ui.user.UserModifyPhotosActivity;
import com.evdeza.star.ui.wallet.WalletActivity;
import com.evdeza.star.ui.webview.CommonWebViewActivity;
import com.evdeza.xchat_core.DemoCache;
import com.evdeza.xchat_core.initial.bean.WebPage;

/**
 * <p> 跳转页面 </p>
 */
public class AppNavigator {

    /**
     * The receiving screen must read the id with the same "userId" key and the long type.
     */
    public static void startUserInfo(Context context, long userId) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    public static void startUserInfoModify(Context context, long userId) {
        Intent intent = new Intent(context, UserInfoModifyActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    public static void startAddUserInfo(Context context) {
        Intent intent = new Intent(context, AddUserInfoActivity.class);
        context.startActivity(intent);
    }

    public static void startContribute(Context context) {
        context.startActivity(new Intent(context, ContributeListActivity.class));
    }

    public static void startForgetPsw(Context context) {
        Intent intent = new Intent(context, ForgetPswActivity.class);
        context.startActivity(intent);
    }

    public static void startRegister(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    public static void startSetting(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    public static void startUserOnline(Context context) {
        Intent intent = new Intent(context, UserOnlineActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns silently when no page info is cached or the protocol URL is null or empty, so a tap
     * before the page info is loaded does nothing.
     */
    public static void startUserProtocolPage(Context context) {
        WebPage pagesInfo = DemoCache.readPagesInfo();
        if (pagesInfo == null || TextUtils.isEmpty(pagesInfo.getUserProtocol())) return;
        CommonWebViewActivity.start(context, pagesInfo.getUserProtocol());
    }

    /**
     * Opens the star URL with the same checks as startStarWebView.
     */
    public static void startStarPage(Context context) {
        WebPage pagesInfo = DemoCache.readPagesInfo();
        if (pagesInfo == null || TextUtils.isEmpty(pagesInfo.getStar())) return;
        CommonWebViewActivity.start(context, pagesInfo.getStar());
    }

    // 进入钱包
    public static void startWallet(Context context) {
        Intent intent = new Intent(context, WalletActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes the user id under the same "userId" key that the profile screens use.
     */
    public static void startUserModifyPhotos(Activity activity, long userId) {
        Intent intent = new Intent(activity, UserModifyPhotosActivity.class);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }

    public static void startStarWebView(Context context) {
        WebPage pages = DemoCache.readPagesInfo();
        if (pages == null || TextUtils.isEmpty(pages.getStar())) return;
        CommonWebViewActivity.start(context, pages.getStar());
    }

    /**
     * Uses the same guard as the other page helpers, but with the contact-star URL.
     */
    public static void startContactStarPage(Context context) {
        WebPage pages = DemoCache.readPagesInfo();
        if (pages == null || TextUtils.isEmpty(pages.getContactStar())) return;
        CommonWebViewActivity.start(context, pages.getContactStar());
    }
}
