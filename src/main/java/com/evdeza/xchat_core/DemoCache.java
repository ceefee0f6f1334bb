/*
 * Stores login state and a few UI flags in one private SharedPreferences file. save and read store
 * objects as Gson JSON strings under fixed keys, and each typed saveX/readX pair shares one key,
 * so a read returns what the last save of that type wrote. Boolean flags are stored natively.
 * Writes use apply, so they return before the data reaches disk, but later reads in the same
 * process already see them.
 */
package com.evdeza.xchat_core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evdeza.xchat_core.auth.AccountInfo;
import com.evdeza.xchat_core.auth.TicketInfo;
import com.evdeza.xchat_core.initial.bean.Contact;
import com.evdeza.xchat_core.initial.bean.WebPage;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.google.gson.Gson;

/**
 * 持久化的登录账号、票据、初始化配置和几个界面标记（SharedPreferences + JSON）
 */
public class DemoCache {
    private static final String NAME = "demo_cache";
    private static final String KEY_ACCOUNT = "current_account_info";
    private static final String KEY_TICKET = "ticket_info";
    private static final String KEY_CONTACT = "contact_info";
    private static final String KEY_PAGES = "pages_info";
    private static final String KEY_FIRST_INTO = "first_into";
    private static final String KEY_DECORATION_UNREAD = "decoration_unread";

    private static final Gson GSON = new Gson();

    /**
     * Looked up from BasicConfig's application context on each call, so that context must be set
     * before first use.
     */
    private static SharedPreferences prefs() {
        return BasicConfig.INSTANCE.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static void save(String key, Object value) {
        // Saving null puts a null string, which SharedPreferences treats as removing the key, so
        // the next read returns null.
        prefs().edit().putString(key, value == null ? null : GSON.toJson(value)).apply();
    }

    private static <T> T read(String key, Class<T> clazz) {
        String json = prefs().getString(key, null);
        // A missing key and malformed JSON both give null, so callers must treat null as nothing
        // saved.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveCurrentAccountInfo(AccountInfo accountInfo) {
        save(KEY_ACCOUNT, accountInfo);
    }

    public static AccountInfo readCurrentAccountInfo() {
        return read(KEY_ACCOUNT, AccountInfo.class);
    }

    public static void saveTicketInfo(TicketInfo ticketInfo) {
        save(KEY_TICKET, ticketInfo);
    }

    public static TicketInfo readTicketInfo() {
        return read(KEY_TICKET, TicketInfo.class);
    }

    public static void saveContactInfo(Contact contact) {
        save(KEY_CONTACT, contact);
    }

    public static Contact readContactInfo() {
        return read(KEY_CONTACT, Contact.class);
    }

    public static void savePagesInfo(WebPage webPage) {
        save(KEY_PAGES, webPage);
    }

    public static WebPage readPagesInfo() {
        return read(KEY_PAGES, WebPage.class);
    }

    /**
     * 是否第一次进入首页（用于显示新手引导）
     */
    public static boolean firstInto() {
        // Returns true until saveFirstInto(false) has been written.
        return prefs().getBoolean(KEY_FIRST_INTO, true);
    }

    public static void saveFirstInto(boolean first) {
        prefs().edit().putBoolean(KEY_FIRST_INTO, first).apply();
    }

    /**
     * 是否有未查看的装扮（收到赠送或过期）
     */
    public static boolean getDecorationUnread() {
        return prefs().getBoolean(KEY_DECORATION_UNREAD, false);
    }

    public static void saveDecorationUnread(boolean unread) {
        prefs().edit().putBoolean(KEY_DECORATION_UNREAD, unread).apply();
    }
}
