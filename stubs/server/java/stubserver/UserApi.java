// Stands in for part of the app's own backend server: its user and relation calls.
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Http.ApiError;
import stubserver.Http.Req;
import stubserver.Store.Room;
import stubserver.Store.User;

import static stubserver.Http.obj;
import static stubserver.Http.ok;

/**
 * Users and relations: profile get/update, photos, black list, follows and fans
 * (UserCoreImpl, IMFriendModel, MembersModel, AttentionCoreImpl, PraiseCoreImpl), plus small
 * per-user calls (version check, feedback, share).
 */
final class UserApi {
    private UserApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        registerShareAndLog(s);

        s.on("/user/get", r -> ok(st.userJson(st.user(r.l("uid", 0)), r.base)));
        s.on("/user/list", r -> ok(users(st, r.list("uids"), r)));
        s.on("user/getUsers", r -> ok(users(st, r.list("uids"), r)));
        // users whose nick holds the text or whose number is it, with their room's title when they have one
        s.on("/search/room", r -> {
            String key = r.need("key").trim();
            List<Map<String, Object>> out = new ArrayList<>();
            for (User u : st.users.values()) {
                if ((u.nick != null && u.nick.contains(key)) || String.valueOf(u.papaNo).equals(key)) {
                    Map<String, Object> m = st.userJson(u, r.base);
                    Store.Room room = st.rooms.get(u.uid);
                    m.put("title", room == null ? "" : room.title);
                    out.add(m);
                }
            }
            return ok(out);
        });

        s.on("/user/update", r -> {
            User u = st.self(r);
            if (r.has("nick")) {
                u.nick = r.s("nick");
            }
            if (r.has("avatar")) {
                u.avatar = r.s("avatar");
            }
            if (r.has("gender")) {
                u.gender = r.i("gender", u.gender);
            }
            if (r.has("birth")) {
                u.birth = birth(r.s("birth"));
            }
            if (r.params.containsKey("signture")) {
                u.signture = r.s("signture");
            }
            if (r.params.containsKey("userDesc")) {
                u.userDesc = r.s("userDesc");
            }
            if (r.has("region")) {
                u.region = r.s("region");
            }
            if (r.has("userVoice")) {
                u.userVoice = r.s("userVoice");
                u.voiceDura = r.i("voiceDura", 0);
            }
            if (r.has("emotion")) {
                u.emotion = r.i("emotion", 0);
            }
            if (r.has("nick") || r.has("avatar")) {
                u.newUser = false;
                s.imUser(u);
            }
            return ok(st.userJson(u, r.base));
        });

        s.on("/photo/upload", r -> {
            st.self(r).photos.add(obj("pid", st.nextId(), "photoUrl", r.need("photoStr")));
            return ok("上传成功");
        });
        s.on("/photo/delPhoto", r -> {
            User u = st.self(r);
            long pid = r.l("pid", 0);
            if (!u.photos.removeIf(p -> ((Number) p.get("pid")).longValue() == pid)) {
                throw new ApiError(Http.NOT_FOUND, "照片不存在");
            }
            return ok("删除成功");
        });

        // thumbs up received on the user's feed posts
        s.on("/user/thumbs", r -> {
            long uid = st.user(r.l("uid", 0)).uid;
            long n = 0;
            for (Store.Feed f : st.feeds.values()) {
                if (f.uid == uid) {
                    n += f.likes.size();
                }
            }
            return ok(obj("thumbs", String.valueOf(n)));
        });

        s.on("/user/configInfo", r -> {
            User u = st.user(r.l("uid", 0));
            return ok(Http.GSON.toJson(obj("uid", u.uid, "isRecommend", u.isRecommend,
                    "isBindPhone", u.phone != null, "isBindPaymentPwd", u.payPwd != null)));
        });

        // user black list: status 1 adds, 2 removes (MembersModel)
        s.on("user/userGetBlack", r -> {
            User u = st.actor(r, "uid");
            List<Object> out = new ArrayList<>();
            for (long b : u.blacklist) {
                out.add(st.userJson(st.user(b), r.base));
            }
            return ok(out);
        });
        s.on("user/userSetBlack", r -> {
            User u = st.actor(r, "uid");
            long target = st.user(r.l("blackUid", 0)).uid;
            boolean add = r.i("status", 1) == 1;
            if (add) {
                u.blacklist.add(target);
                u.following.remove(target);
            } else {
                u.blacklist.remove(target);
            }
            if (s.im != null) {
                s.im.black(u.uid, target, add);
            }
            s.imFriends(u, st.user(target));
            return ok(null);
        });

        // follows: fans/like type 1 follows, type 2 unfollows; fans/fdelete unfollows
        s.on("/fans/like", r -> {
            User u = st.self(r);
            User target = st.user(r.l("likedUid", 0));
            if (target == u) {
                throw new ApiError(Http.BAD_PARAM, "不能关注自己");
            }
            if ("2".equals(r.s("type"))) {
                u.following.remove(target.uid);
            } else {
                u.following.add(target.uid);
            }
            s.imFriends(u, target);
            return ok(null);
        });
        s.on("/fans/fdelete", r -> {
            User u = st.self(r);
            u.following.remove(r.l("likedUid", 0));
            s.imFriends(u, st.users.get(r.l("likedUid", 0)));
            return ok(null);
        });
        s.on("/fans/islike", r -> ok(st.user(r.l("uid", 0)).following.contains(r.l("isLikeUid", 0))));
        s.on("/fans/following", r -> {
            User u = st.user(r.l("uid", 0));
            List<Long> uids = new ArrayList<>(u.following);
            List<Object> out = new ArrayList<>();
            for (long f : Http.page(uids, r.i("pageNo", 1), r.i("pageSize", 20))) {
                out.add(attention(st, st.user(f), r.base));
            }
            return ok(out);
        });
        s.on("/fans/fanslist", r -> {
            User u = st.user(r.l("uid", 0));
            List<Long> fans = new ArrayList<>();
            for (User x : st.users.values()) {
                if (x.following.contains(u.uid)) {
                    fans.add(x.uid);
                }
            }
            List<Object> out = new ArrayList<>();
            for (long f : Http.page(fans, r.i("pageNo", 1), r.i("pageSize", 20))) {
                User x = st.user(f);
                out.add(obj("uid", x.uid, "nick", x.nick, "avatar", x.avatar, "gender", x.gender,
                        "like", u.following.contains(x.uid), "valid", true, "newUser", x.newUser,
                        "userLevelVo", st.levelJson(x, r.base)));
            }
            return ok(obj("fansList", out, "count", fans.size()));
        });

        s.on("/appstore/check", r -> ok(obj("version", r.s("version"), "status", 0, "needUpdate", false)));
        s.on("client/update", r -> ok(st.forcedUpdate != null ? st.forcedUpdate
                : obj("needUpdate", false, "version", "", "url", "", "content", "")));

        s.on("feedback", r -> {
            User u = st.self(r);
            String text = r.need("feedbackDesc");
            st.feedback.add(obj("uid", u.uid, "feedbackDesc", text, "contact", r.s("contact"),
                    "createAt", System.currentTimeMillis()));
            return ok("提交成功");
        });

        s.on("/usershare/save", r -> {
            User u = st.self(r);
            st.shares.add(obj("uid", u.uid, "shareType", r.s("shareType"), "sharePageId", r.s("sharePageId"),
                    "shareUrl", r.s("shareUrl"), "createAt", System.currentTimeMillis()));
            return ok(obj("uid", u.uid, "packetNum", 0));
        });
    }

    static void registerShareAndLog(StubServer s) {
        Store st = s.store;
        s.on("/app/share/room", r -> {
            User sharer = st.user(r.l("uid", 0));
            Room room = st.room(r.l("roomUid", 0));
            return ok(obj("title", room.title, "content", sharer.nick + "邀请你来" + room.title + "玩",
                    "image", st.user(room.uid).avatar,
                    "url", r.base + "/modules/share/room.html?roomUid=" + room.uid + "&uid=" + sharer.uid));
        });
        s.on("/app/share/feed", r -> {
            User sharer = st.user(r.l("uid", 0));
            return ok(obj("title", sharer.nick + "的动态", "content", "快来看看" + sharer.nick + "的动态",
                    "image", sharer.avatar, "url", r.base + "/modules/share/feed.html?uid=" + sharer.uid));
        });
        // log upload credentials come from Aliyun, which this server can't reach
        s.on("aliyun/log/gettoken", r -> {
            throw new ApiError(Http.NOT_FOUND, "日志服务不可用");
        });
        s.on("basicusers/record", r -> {
            Map<String, Object> rec = new java.util.LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : r.params.entrySet()) {
                rec.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            }
            st.stats.add(rec);
            return ok(null);
        });
    }

    private static Map<String, Object> attention(Store st, User u, String base) {
        Room in = u.inRoom == 0 ? null : st.rooms.get(u.inRoom);
        return obj("uid", u.uid, "nick", u.nick, "avatar", u.avatar, "gender", u.gender, "type", 1,
                "fansNum", st.fansCount(u.uid), "userLevelVo", st.levelJson(u, base),
                "userInRoom", in == null || !in.valid ? null : st.roomJson(in, null, base));
    }

    private static List<Object> users(Store st, List<String> uids, Req r) {
        List<Object> out = new ArrayList<>();
        for (String id : uids) {
            User u = st.users.get(Long.parseLong(id));
            if (u != null) {
                out.add(st.userJson(u, r.base));
            }
        }
        return out;
    }

    private static long birth(String s) {
        if (s.matches("\\d{9,}")) {
            return Long.parseLong(s);
        }
        try {
            // the edit screen sends "1994.1.1"
            return new SimpleDateFormat("yyyy-MM-dd").parse(s.replace('.', '-')).getTime();
        } catch (ParseException e) {
            throw new ApiError(Http.BAD_PARAM, "生日格式错误");
        }
    }
}
