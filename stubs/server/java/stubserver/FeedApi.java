// Stands in for part of the app's own backend server: its feed calls (posts, likes, comments).
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.Http.ApiError;
import stubserver.Http.Req;
import stubserver.Store.Comment;
import stubserver.Store.Feed;
import stubserver.Store.User;

import static stubserver.Http.obj;
import static stubserver.Http.ok;

/**
 * Feed posts with likes and comments (RequestService api/feed/*, feed/index, PraiseCoreImpl).
 * Most of these calls send no uid: the caller comes from the ticket (parameter or header).
 */
final class FeedApi {
    private FeedApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        s.on("api/feed/add", r -> {
            User u = st.actor(r, null);
            Feed f = new Feed();
            f.id = st.nextId();
            f.uid = u.uid;
            f.stickType = r.i("stickType", 0);
            if (r.has("resourceAddress")) {
                // the app sends the files' addresses as a JSON list
                f.resources = new ArrayList<>(Arrays.asList(Http.GSON.fromJson(r.s("resourceAddress"), String[].class)));
            }
            f.descriptive = r.s("descriptive", "");
            f.coverAddress = r.s("coverAddress", "");
            f.createdAt = System.currentTimeMillis();
            if (f.resources.isEmpty() && f.descriptive.isEmpty()) {
                throw new ApiError(Http.BAD_PARAM, "动态内容不能为空");
            }
            st.feeds.put(f.id, f);
            return ok(st.feedJson(f, u, r.base));
        });

        s.on("api/feed/findList", r -> ok(list(st, st.user(r.l("uid", 0)).uid, r)));
        s.on("api/feed/findOtherList", r -> ok(list(st, st.user(r.l("userId", 0)).uid, r)));
        s.on("api/feed/info", r -> ok(st.feedJson(feed(st, r), viewer(st, r), r.base)));

        s.on("api/feed/delete", r -> {
            User u = st.actor(r, null);
            Feed f = feed(st, r);
            if (f.uid != u.uid) {
                throw new ApiError(RoomApi.NO_RIGHT, "只能删除自己的动态");
            }
            st.feeds.remove(f.id);
            return ok("删除成功");
        });

        s.on("/api/feed/liked", r -> {
            feed(st, r).likes.add(st.actor(r, null).uid);
            return ok(null);
        });
        s.on("/api/feed/cancelLiked", r -> {
            feed(st, r).likes.remove(st.actor(r, null).uid);
            return ok(null);
        });

        s.on("api/feed/review", r -> {
            User u = st.actor(r, null);
            Feed f = feed(st, r);
            Comment c = new Comment();
            c.id = st.nextId();
            c.feedStickId = f.id;
            c.uid = u.uid;
            c.reciveUid = r.l("reciveUid", 0);
            c.content = r.need("content");
            c.reviewType = r.i("reviewType", 0);
            c.createdAt = System.currentTimeMillis();
            f.comments.add(c);
            return ok("评论成功");
        });
        s.on("api/feed/review/find", r -> {
            Feed f = feed(st, r);
            List<Object> out = new ArrayList<>();
            for (Comment c : Http.page(f.comments, r.i("page", 1), r.i("pageSize", 20))) {
                out.add(st.commentJson(c));
            }
            return ok(obj("count", f.comments.size(), "result", out));
        });

        // the square: every post, newest first
        s.on("feed/index", r -> {
            User me = viewer(st, r);
            List<Feed> all = new ArrayList<>(st.feeds.values());
            java.util.Collections.reverse(all);
            List<Object> out = new ArrayList<>();
            for (Feed f : Http.page(all, r.i("page", 1), r.i("pageSize", 20))) {
                User u = st.users.get(f.uid);
                Map<String, Object> lv = st.levelJson(u, r.base);
                Map<String, Object> feed = obj("id", f.id, "uid", f.uid, "nickname", u.nick, "url", u.avatar,
                        "descriptive", f.descriptive, "coverAddress", f.coverAddress, "stickType", f.stickType,
                        "thumbsUp", f.likes.size(), "comments", f.comments.size(), "resourceAddress", f.resources,
                        "isThumbsUp", me != null && f.likes.contains(me.uid),
                        "charmUrl", lv.get("charmUrl"), "experienceUrl", lv.get("experUrl"));
                out.add(obj("feed", feed, "rank", new ArrayList<>()));
            }
            return ok(out);
        });
    }

    private static Feed feed(Store st, Req r) {
        Feed f = st.feeds.get(r.l("feedStickId", 0));
        if (f == null) {
            throw new ApiError(Http.NOT_FOUND, "动态不存在");
        }
        return f;
    }

    private static User viewer(Store st, Req r) {
        try {
            return st.actor(r, null);
        } catch (ApiError e) {
            return null;
        }
    }

    private static Map<String, Object> list(Store st, long uid, Req r) {
        User me = viewer(st, r);
        List<Feed> mine = new ArrayList<>();
        for (Feed f : st.feeds.values()) {
            if (f.uid == uid) {
                mine.add(0, f);
            }
        }
        List<Object> out = new ArrayList<>();
        for (Feed f : Http.page(mine, r.i("page", 1), r.i("pageSize", 20))) {
            out.add(st.feedJson(f, me, r.base));
        }
        return obj("count", mine.size(), "result", out);
    }
}
