/*
 * Static helpers for noble features. Their one shared state is the list of per-level rights, which
 * setNobleRights replaces and every level lookup scans. Room members and messages carry user data
 * in extension maps keyed by account; the getters walk those maps, turn each value into a string,
 * and return "" when nothing is found. Resource strings are then resolved to a URL or a path under
 * the app's noble folder, typed by extension, and loaded into views with Glide.
 */
package com.evdeza.xchat_core.noble;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 贵族资源：按等级取权益（初始化接口下发的 rights），从聊天室成员 / 消息的扩展里取贵族字段，
 * 资源名转本地路径（贵族资源包解压在 files/noble 下）并加载到控件。
 * 扩展的格式为 {uid: {level, badge, halo, bubble, headwear, experUrl, charmUrl, carName, newUser...}}。
 */
public class NobleUtil {
    /** 皇帝 */
    public static final int LEVEL_EMPEROR = 7;
    /**
     * Fallback for getColor when a halo is empty, lacks a leading # or does not parse.
     */
    private static final int DEFAULT_HALO_COLOR = Color.WHITE;

    /**
     * Shared across threads; every read and write synchronizes on the list itself.
     */
    private static final List<NobleRight> rights = new ArrayList<>();

    /**
     * 保存初始化接口下发的各等级权益
     */
    public static void setNobleRights(List<NobleRight> list) {
        synchronized (rights) {
            // Clear and refill happen under one lock, so a lookup sees either the old rights or
            // the new ones. A null list leaves no rights, and every level then looks unknown.
            rights.clear();
            if (list != null) {
                rights.addAll(list);
            }
        }
    }

    private static NobleRight getRight(int level) {
        synchronized (rights) {
            // Linear scan returning the first entry whose id equals level. The result is null
            // before rights are set, or for a level missing from the list.
            for (NobleRight right : rights) {
                if (right.getId() == level) {
                    return right;
                }
            }
        }
        return null;
    }

    private static int parseLevel(String level) {
        if (TextUtils.isEmpty(level)) {
            return 0;
        }
        try {
            // Parsed as double, so "3", "3.0" and "3.9" all give 3. Empty or non-numeric text
            // gives 0.
            return (int) Double.parseDouble(level);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getNobleName(int level) {
        NobleRight right = getRight(level);
        // Falls back to "" for an unknown level or a blank name, so callers never get null here.
        if (right != null && !TextUtils.isEmpty(right.getName())) {
            return right.getName();
        }
        return "";
    }

    public static String getNobleName(String level) {
        return getNobleName(parseLevel(level));
    }

    /**
     * 该等级的贵族能否被抱下麦
     */
    public static boolean canKickMicroOrNot(String level) {
        NobleRight right = getRight(parseLevel(level));
        // Kicking is blocked only when a matching right has preventKick set. An unparsable or
        // unknown level allows it.
        return right == null || !right.isPreventKick();
    }

    public static String getBadgeByLevel(int level) {
        NobleRight right = getRight(level);
        return right == null ? "" : right.getBadge();
    }

    public static String getOpenEffectByLevel(int level) {
        NobleRight right = getRight(level);
        return right == null ? "" : right.getOpenEffect();
    }

    /**
     * 皇帝推荐角标（drawable 资源）
     */
    public static int getEmperorRecommendTag(int level) {
        if (level != LEVEL_EMPEROR) {
            return 0;
        }
        Context context = BasicConfig.INSTANCE.getAppContext();
        // Looked up by name at run time. getIdentifier also returns 0 when the package has no such
        // drawable, so 0 means no tag in either case.
        return context.getResources().getIdentifier("ic_king_recommend", "drawable", context.getPackageName());
    }

    /* ---------------- 从扩展里取字段 ---------------- */

    private static Object getValue(Map<String, Object> extension, String account, String key) {
        if (extension == null || account == null) {
            return null;
        }
        // The extension maps accounts to per-user maps. The field is read only from the entry for
        // account, and a missing or non-map entry gives null.
        Object userMap = extension.get(account);
        if (userMap instanceof Map) {
            return ((Map<?, ?>) userMap).get(key);
        }
        return null;
    }

    private static String toStr(Object value) {
        if (value == null) {
            return "";
        }
        // Numbers decoded as Double print without a trailing .0 when whole: 7.0 gives "7", 7.5
        // stays "7.5", and null gives "".
        if (value instanceof Double && ((Double) value) == Math.floor((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return String.valueOf(value);
    }

    public static String getResource(String key, ChatRoomMember member) {
        if (member == null) {
            return "";
        }
        // A member's fields are read from its own extension under its own account, with no
        // fallback.
        return toStr(getValue(member.getExtension(), member.getAccount(), key));
    }

    public static String getResource(String key, ChatRoomMessage message) {
        return getResource(key, message, null);
    }

    /**
     * 取消息里 account（为空时取发送者，进房通知取进房的人）的字段：先看消息的远程扩展，再看发送者扩展
     */
    public static String getResource(String key, ChatRoomMessage message, String account) {
        return toStr(getMessageValue(key, message, account));
    }

    private static Object getMessageValue(String key, ChatRoomMessage message, String account) {
        if (message == null) {
            return null;
        }
        // An explicit account wins. Otherwise the sender is used, except for a notification with
        // targets, where the first target is the user looked up.
        if (TextUtils.isEmpty(account)) {
            account = message.getFromAccount();
            if (message.getAttachment() instanceof ChatRoomNotificationAttachment) {
                List<String> targets = ((ChatRoomNotificationAttachment) message.getAttachment()).getTargets();
                if (targets != null && !targets.isEmpty()) {
                    account = targets.get(0);
                }
            }
        }
        // Lookup order is the message's remote extension, then the notification's own extension,
        // then the sender extension. The first non-null value wins, so a field present in two
        // places comes from the earliest.
        Object value = getValue(message.getRemoteExtension(), account, key);
        if (value == null && message.getAttachment() instanceof ChatRoomNotificationAttachment) {
            value = getValue(((ChatRoomNotificationAttachment) message.getAttachment()).getExtension(), account, key);
        }
        if (value == null && message.getChatRoomMessageExtension() != null) {
            value = getValue(message.getChatRoomMessageExtension().getSenderExtension(), account, key);
        }
        return value;
    }

    /**
     * 等级图标（experUrl / charmUrl）
     */
    public static String getLevel(String key, ChatRoomMessage message) {
        return getResource(key, message, null);
    }

    public static String getLevel(String key, ChatRoomMessage message, String account) {
        return getResource(key, message, account);
    }

    public static String getLevel(String key, ChatRoomMember member) {
        return getResource(key, member);
    }

    public static String getCarName(String key, ChatRoomMessage message) {
        return getResource(key, message, null);
    }

    public static boolean getIsNewUser(String key, ChatRoomMessage message) {
        return getIsNewUser(key, message, null);
    }

    public static boolean getIsNewUser(String key, ChatRoomMessage message, String account) {
        Object value = getMessageValue(key, message, account);
        // True only for a Boolean true or a value whose text is "true"; a missing field or
        // anything else gives false.
        return value instanceof Boolean ? (Boolean) value : "true".equals(toStr(value));
    }

    /* ---------------- 资源 ---------------- */

    /**
     * 网络地址原样返回；资源包里的文件名转成本地路径
     */
    public static String getLocalResourcePath(String resource) {
        if (TextUtils.isEmpty(resource)) {
            return "";
        }
        // Anything starting with http, file: or / is already a location and passes through
        // unchanged; https is covered by the http prefix.
        if (resource.startsWith("http") || resource.startsWith("file:") || resource.startsWith("/")) {
            return resource;
        }
        // A bare name such as "badge_3.png" becomes filesDir/noble/badge_3.png. The file's
        // existence is not checked here.
        return new File(new File(BasicConfig.INSTANCE.getAppContext().getFilesDir(), "noble"), resource).getAbsolutePath();
    }

    /**
     * 资源类型：2 普通图片，4 svga 动画，0 为空
     */
    public static int getResourceType(String resource) {
        if (TextUtils.isEmpty(resource)) {
            return 0;
        }
        // Lower-cased and stripped of any query first. So "a.SVGA?v=2" counts as svga (4), while
        // "a.png" or a name with no extension counts as an image (2).
        String path = resource.toLowerCase();
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.endsWith(".svga") ? 4 : 2;
    }

    /**
     * 光圈颜色：资源为 #RRGGBB / #AARRGGBB 时取该色，否则白色
     */
    public static int getColor(String halo) {
        if (!TextUtils.isEmpty(halo) && halo.startsWith("#")) {
            try {
                // Color.parseColor throws IllegalArgumentException for text it cannot read, such
                // as "#12", and that case falls back to white.
                return Color.parseColor(halo);
            } catch (IllegalArgumentException ignore) {
            }
        }
        return DEFAULT_HALO_COLOR;
    }

    /**
     * 本地已有的资源图（如勋章），没有时返回 null
     */
    public static Drawable getDrawable(Context context, String resource) {
        String path = getLocalResourcePath(resource);
        // Only an existing local file is decoded; URLs and missing files give null. createFromPath
        // may also return null for a file it cannot decode.
        if (TextUtils.isEmpty(path) || path.startsWith("http") || !new File(path).exists()) {
            return null;
        }
        return Drawable.createFromPath(path);
    }

    public static void loadResource(String resource, ImageView imageView) {
        loadResource(resource, imageView, 0);
    }

    public static void loadResource(String resource, AppCompatImageView imageView) {
        loadResource(resource, (ImageView) imageView, 0);
    }

    public static void loadResource(String resource, ImageView imageView, int placeholder) {
        if (imageView == null) {
            return;
        }
        String path = getLocalResourcePath(resource);
        // With nothing to load, the view is reset to the placeholder or cleared, so an image from
        // an earlier load is not left showing.
        if (TextUtils.isEmpty(path)) {
            if (placeholder != 0) {
                imageView.setImageResource(placeholder);
            } else {
                imageView.setImageDrawable(null);
            }
            return;
        }
        if (placeholder != 0) {
            // The placeholder doubles as the error image, so a failed load still shows it.
            Glide.with(imageView.getContext()).load(path)
                    .apply(new com.bumptech.glide.request.RequestOptions().placeholder(placeholder).error(placeholder))
                    .into(imageView);
        } else {
            Glide.with(imageView.getContext()).load(path).into(imageView);
        }
    }

    /**
     * 聊天气泡：资源作为文字的背景；没有气泡时不改背景
     */
    public static void loadResource(Context context, String resource, TextView textView) {
        String path = getLocalResourcePath(resource);
        if (TextUtils.isEmpty(path) || textView == null) {
            return;
        }
        // A bare target is used because the drawable becomes a background, not image content. The
        // background changes only when loading succeeds, and a failure leaves the old one.
        Glide.with(context).load(path).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                textView.setBackground(drawable);
            }
        });
    }

    public static void loadHeadWear(String resource, ImageView imageView) {
        // Headwear uses the plain loader with no placeholder, so an empty resource clears the
        // view.
        loadResource(resource, imageView, 0);
    }
}
