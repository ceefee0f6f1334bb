// Stands in for part of the app's own backend server: its start-up and home-screen calls (client/init, home lists).
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.Http.Req;
import stubserver.Store.Room;
import stubserver.Store.User;

import static stubserver.Http.obj;
import static stubserver.Http.ok;

/**
 * Start-up and home screen: client/init, preload images, pop-ups, floating windows, home
 * config and the room lists built from the rooms now open (InitModel, MainModel, HomeModel,
 * HomeCoreImpl, RequestService).
 */
final class HomeApi {
    private HomeApi() {
    }

    /** The room faces (FaceInfo): a dice and the "play together" face (id 24), frames in files/face/<version>. */
    private static final String FACES = Http.GSON.toJson(Arrays.asList(
            obj("id", 1, "name", "骰子", "animationIndexStart", 0, "animationIndexEnd", 5, "animationDuration", 1000,
                    "repeatCount", 1, "resultIndexStart", 6, "resultIndexEnd", 11, "resultCount", 1,
                    "resultDuration", 2000, "displayType", 1, "canResultRepeat", true),
            obj("id", 24, "name", "一起玩", "animationIndexStart", 12, "animationIndexEnd", 15, "animationDuration", 1000,
                    "repeatCount", 1, "resultIndexStart", 16, "resultIndexEnd", 18, "resultCount", 1,
                    "resultDuration", 2000, "displayType", 1, "canResultRepeat", false)));

    /**
     * The noble levels 1-7 (NobleRight): names and the animation played in a room when one is opened (WebPages serves
     * it); the noble resource pack (nobleZip) is empty.
     */
    private static List<Object> rights(String base) {
        String[] names = {"骑士", "男爵", "子爵", "伯爵", "侯爵", "公爵", "皇帝"};
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            out.add(obj("id", i + 1, "name", names[i], "badge", "", "openEffect", base + "/static/svga/noble_open" + (i + 1) + ".svga",
                    "preventKick", false));
        }
        return out;
    }

    static void register(StubServer s) {
        Store st = s.store;

        s.on("/client/init", r -> {
            String b = r.base;
            Map<String, Object> pages = obj("userProtocol", b + "/modules/protocol/index.html",
                    "star", b + "/modules/star/index.html", "contactStar", b + "/modules/star/contact.html",
                    "giftWall", b + "/modules/giftWall/index.html", "pkRoomRanking", b + "/modules/pk/ranking.html",
                    "roomRank", b + "/modules/rank/index.html", "withdraw", b + "/modules/withdraw/index.html",
                    "levels", b + "/modules/level/index.html");
            return ok(obj("faceJson", obj("version", 1, "json", r.b("needJson", false) ? FACES : null),
                    "splashVo", obj("pict", b + "/static/img/splash.png", "link", st.splashLink, "type", st.splashType),
                    "rights", rights(b), "nobleZip", obj("version", 0), "monsters", new ArrayList<>(),
                    "exchangeGoldRate", st.exchangeGoldRate,
                    "openBoxIconUrl", b + "/static/img/openbox.png", "newOpenBoxIconUrl", b + "/static/img/openbox.png",
                    "tabbar", 0, "contact", obj("wechat", "", "qq", "", "phone", ""), "pages", pages));
        });

        s.on("/client/preloadImages", r -> ok(new ArrayList<>()));

        // the activity pop-up: shown once per user, then data stays empty
        s.on("/activity/strongPush", r -> {
            User me = viewer(st, r);
            if (me == null || !st.strongPushed.add(me.uid)) {
                return ok(null);
            }
            return ok(obj("type", 0, "imageUrl", r.base + "/static/img/strong_push.png",
                    "url", r.base + "/modules/activity/index.html", "roomUid", 0));
        });
        s.on("activity/query", r -> ok(new ArrayList<>()));
        st.floatWins.add(obj("id", "1", "name", "活动", "imageUrl", "/static/img/float_activity.png",
                "addressUrl", "/modules/activity/float.html", "sortNum", 1, "jumpType", 3, "roomStatus", 1));
        s.on("api/floatwin/list", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> f : st.floatWins) {
                Map<String, Object> m = new java.util.LinkedHashMap<>(f);
                m.put("imageUrl", r.base + f.get("imageUrl"));
                m.put("addressUrl", r.base + f.get("addressUrl"));
                out.add(m);
            }
            return ok(out);
        });
        s.on("discover/banner/list", r -> ok(rankings(r)));

        s.on("room/tag/top", r -> ok(st.tags));
        s.on("room/tag/all", r -> ok(st.tags));

        s.on("/home/getConfig/new", r -> {
            List<Object> labels = new ArrayList<>();
            for (Map<String, Object> t : st.tags) {
                labels.add(obj("id", t.get("id"), "name", t.get("name"), "iconUrl", r.base + "/static/img/tag" + t.get("id") + ".png"));
            }
            User me = viewer(st, r);
            List<Object> follows = new ArrayList<>();
            if (me != null) {
                for (long f : me.following) {
                    User u = st.users.get(f);
                    if (u != null && u.inRoom != 0) {
                        follows.add(obj("userId", u.uid, "nickName", u.nick, "headUrl", u.avatar, "roomUid", u.inRoom));
                    }
                }
            }
            return ok(obj("banners", banners(st, r), "rankings", rankings(r),
                    "followInRoom", obj("title", "关注的人", "follows", follows),
                    "dayRecommend", obj("title", "今日推荐", "icon", "", "tagId", 0, "roomList", rooms(st, 0, r)),
                    "labels", labels));
        });

        s.on("/home/v2/hotindex", r -> ok(obj("listRoom",
                Http.page(rooms(st, 0, r), r.i("pageNum", 1), r.i("pageSize", 20)))));
        s.on("/home/v2/tagindex", r -> ok(Http.page(rooms(st, r.i("tagId", 0), r), r.i("pageNum", 1), r.i("pageSize", 20))));
        s.on("home/getLabelRoom", r -> ok(Http.page(rooms(st, r.i("labelId", 0), r), r.i("page", 1), r.i("pageSize", 20))));
        s.on("/home/v2/findByPermit", r -> ok(Http.page(rooms(st, 0, r), r.i("pageNum", 1), r.i("pageSize", 20))));
        s.on("home/v2/newshow", r -> {
            List<Map<String, Object>> all = rooms(st, 0, r);
            all.sort(Comparator.comparingLong(m -> -((Number) m.get("roomId")).longValue()));
            return ok(Http.page(all, r.i("pageNum", 1), r.i("pageSize", 20)));
        });
        s.on("/home/v2/homeV2", r -> {
            List<Object> sections = new ArrayList<>();
            sections.add(obj("type", 3, "title", "热门推荐", "tagId", 0,
                    "data", obj("title", "热门推荐", "tagId", 0, "roomList", rooms(st, 0, r))));
            for (Map<String, Object> t : st.tags) {
                int tagId = (Integer) t.get("id");
                List<Map<String, Object>> list = rooms(st, tagId, r);
                if (!list.isEmpty()) {
                    sections.add(obj("type", 5, "title", t.get("name"), "tagId", tagId,
                            "data", obj("title", t.get("name"), "tagId", tagId, "roomList", list)));
                }
            }
            return ok(sections);
        });
        s.on("/room/RoomRecommend", r -> ok(Http.page(rooms(st, 0, r), 1, 6)));
        s.on("/room/RoomRecommendReport", r -> ok("ok"));
    }

    private static User viewer(Store st, Req r) {
        try {
            return st.actor(r, "uid");
        } catch (Http.ApiError e) {
            return null;
        }
    }

    /** An activity page, the mall, and the busiest open room (skipType 3, 5, 2). */
    private static List<Object> banners(Store st, Req r) {
        List<Object> out = new ArrayList<>();
        out.add(obj("bannerName", "活动", "bannerPic", r.base + "/static/img/banner_activity.png", "skipType", 3,
                "skipUri", r.base + "/modules/activity/index.html"));
        out.add(obj("bannerName", "商城", "bannerPic", r.base + "/static/img/banner_mall.png", "skipType", 5, "skipUri", "mall"));
        List<Map<String, Object>> open = rooms(st, 0, r);
        if (!open.isEmpty()) {
            out.add(obj("bannerName", open.get(0).get("title"), "bannerPic", r.base + "/static/img/banner_room.png",
                    "skipType", 2, "skipUri", String.valueOf(open.get(0).get("uid"))));
        }
        return out;
    }

    private static List<Object> rankings(Req r) {
        List<Object> out = new ArrayList<>();
        out.add(obj("title", "财富榜", "iconUrl", r.base + "/static/img/rank_wealth.png", "skipType", 3,
                "skipUri", r.base + "/modules/rank/index.html?type=1"));
        out.add(obj("title", "魅力榜", "iconUrl", r.base + "/static/img/rank_charm.png", "skipType", 3,
                "skipUri", r.base + "/modules/rank/index.html?type=2"));
        return out;
    }

    /** Open rooms (of one tag, or all for 0), most members first. */
    static List<Map<String, Object>> rooms(Store st, int tagId, Req r) {
        List<Room> list = new ArrayList<>();
        for (Room room : st.rooms.values()) {
            if (room.valid && (tagId == 0 || room.tagId == tagId)) {
                list.add(room);
            }
        }
        list.sort(Comparator.comparingInt(x -> -x.members.size()));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Room room : list) {
            Map<String, Object> m = st.roomJson(room, null, r.base);
            User owner = st.users.get(room.uid);
            if (owner != null) {
                m.put("userLevelVo", st.levelJson(owner, r.base));
            }
            out.add(m);
        }
        return out;
    }
}
