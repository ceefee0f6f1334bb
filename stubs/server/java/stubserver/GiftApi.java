// Stands in for part of the app's own backend server: its gift calls.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.Http.ApiError;
import stubserver.Http.Req;
import stubserver.Store.Gift;
import stubserver.Store.Room;
import stubserver.Store.User;

import static stubserver.Http.obj;
import static stubserver.Http.ok;

/**
 * Gifts (GiftModel): the catalog, the back pack, gift boxes, and sending in a room (PK teams
 * included), in a private chat or hall, and on a feed post. type 1 pays gold, type 2 spends back
 * pack gifts. What is given moves the gift's gold value to each receiver as diamonds and charm;
 * in a room it also counts as the receiver's room charm and the sender's contribution, and during
 * a running PK as the score of the receiver's team (teamType 1 red, 2 blue).
 */
final class GiftApi {
    static final int TYPE_GOLD = 1;
    static final int TYPE_KNAP = 2;
    /** the one gift box: giftBoxId 1 in box container 1 */
    static final int BOX_ID = 1;
    static final int BOX_PRICE = 20;

    private GiftApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        s.on("/gift/list", r -> {
            List<Object> out = new ArrayList<>();
            for (Gift g : st.gifts.values()) {
                out.add(st.giftJson(g, r.base));
            }
            return ok(obj("gift", out));
        });
        s.on("/gift/knap/list", r -> {
            User u = st.self(r);
            List<Object> out = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : u.backpack.entrySet()) {
                if (e.getValue() > 0) {
                    Map<String, Object> g = st.giftJson(st.gifts.get(e.getKey()), r.base);
                    g.put("count", e.getValue());
                    out.add(g);
                }
            }
            return ok(out);
        });
        s.on("/gift/box/list", r -> {
            List<Object> out = new ArrayList<>();
            out.add(obj("giftBoxId", BOX_ID, "containerId", 1, "giftBoxName", "幸运礼盒", "giftName", "幸运礼盒",
                    "goldPrice", BOX_PRICE, "giftUrl", r.base + "/static/img/giftbox.png",
                    "giftBoxOpenUrl", r.base + "/static/img/giftbox_open.svga", "giftBoxBgUrl", r.base + "/static/img/giftbox_bg.png"));
            return ok(obj("list", out, "explainUrl", r.base + "/static/img/giftbox_explain.png",
                    "explainHtml", r.base + "/modules/giftbox/rule.html"));
        });
        s.on("/gift/seal/list", r -> ok(new ArrayList<>()));
        s.on("/gift/notify/list", r -> ok(new ArrayList<>()));

        s.on("/gift/room/send", r -> {
            User u = st.self(r);
            Room room = st.room(r.l("roomUid", 0));
            List<User> targets = targets(st, r.list("targetUids"), u);
            Gift g = gift(st, r.i("giftId", 0));
            int num = num(r.i("giftNum", 0));
            pay(st, u, g, num, targets.size(), r.i("type", TYPE_GOLD));
            give(st, u, targets, (long) g.goldPrice * num, room, r.i("teamType", 0));
            globalNotice(s, u, targets.get(0), g, num, targets.size(), room, r.base);
            return ok("送礼成功");
        });
        // the content of a room message sent as an event id only (32/321)
        s.on("event/msg", r -> {
            List<String> out = new ArrayList<>();
            for (String id : r.list("eventId")) {
                if (st.imEvents.containsKey(id)) {
                    out.add(st.imEvents.get(id));
                }
            }
            return ok(out);
        });
        s.on("/gift/seal/send", r -> {
            User u = st.self(r);
            Room room = st.room(r.l("roomUid", 0));
            List<User> targets = targets(st, r.list("targetUids"), u);
            Gift g = gift(st, r.i("giftId", 0));
            int num = num(r.i("giftNum", 0));
            pay(st, u, g, num, targets.size(), TYPE_GOLD);
            give(st, u, targets, (long) g.goldPrice * num, room, 0);
            return ok("送礼成功");
        });
        s.on("/gift/box/send", r -> {
            User u = st.self(r);
            Room room = st.room(r.l("roomUid", 0));
            List<User> targets = targets(st, r.list("targetUid"), u);
            if (r.i("giftBoxId", 0) != BOX_ID) {
                throw new ApiError(Http.NOT_FOUND, "礼物盒不存在");
            }
            int num = num(r.i("num", 0));
            st.spendGold(u, (double) BOX_PRICE * num, "送礼物盒" + num + "个");
            give(st, u, targets, (long) BOX_PRICE * num, room, r.i("teamType", 0));
            return ok("送礼成功");
        });

        // private chat (roomId empty) or hall: answers what the receiver got
        s.on("/gift/personal/send", r -> {
            User u = st.self(r);
            List<User> targets = targets(st, r.list("targetUid"), u);
            Gift g = gift(st, r.i("giftId", 0));
            int num = num(r.i("giftNum", 0));
            pay(st, u, g, num, 1, r.i("type", TYPE_GOLD));
            give(st, u, targets, (long) g.goldPrice * num, null, 0);
            User t = targets.get(0);
            return ok(obj("uid", u.uid, "nick", u.nick, "avatar", u.avatar, "targetUid", t.uid,
                    "targetNick", t.nick, "targetAvatar", t.avatar, "giftId", g.giftId, "giftNum", num,
                    "giftInfo", st.giftJson(g, r.base)));
        });
        s.on("/gift/feed/send", r -> {
            User u = st.self(r);
            Store.Feed feed = st.feeds.get(r.l("feedId", 0));
            if (feed == null) {
                throw new ApiError(Http.NOT_FOUND, "动态不存在");
            }
            List<User> targets = targets(st, r.list("targetUid"), u);
            if (targets.get(0).uid != feed.uid) {
                throw new ApiError(Http.BAD_PARAM, "只能送给动态的作者");
            }
            Gift g = gift(st, r.i("giftId", 0));
            int num = num(r.i("giftNum", 0));
            pay(st, u, g, num, 1, r.i("type", TYPE_GOLD));
            give(st, u, targets, (long) g.goldPrice * num, null, 0);
            feed.gifts.merge(u.uid, (long) g.goldPrice * num, Long::sum);
            return ok("送礼成功");
        });
    }

    /** gold of one room gift from which the whole app is told (global notice 27/271, level 2: "去围观") */
    static final long GLOBAL_NOTICE_GOLD = 100;

    private static void globalNotice(StubServer s, User from, User to, Gift g, int num, int targets, Room room, String base) {
        Store st = s.store;
        if (room == null || (long) g.goldPrice * num * targets < GLOBAL_NOTICE_GOLD) {
            return;
        }
        Map<String, Object> data = obj("fromUid", from.uid, "fromNick", from.nick, "fromAvatar", from.avatar,
                "targetUid", to.uid, "targetNick", to.nick, "targetAvatar", to.avatar, "action", "送给",
                "gift", st.giftJson(g, base), "num", "x" + num, "msg", from.nick + " 送出了 " + g.giftName,
                "level", 2, "roomId", room.uid);
        tellApp(s, from.uid, 271, data);
    }

    /** Tells the whole app (27/second: 271 a big gift, 272 a big box prize, 273 a seed-bean round's king). */
    static void tellApp(StubServer s, long from, int second, Map<String, Object> data) {
        String id = "e" + s.store.nextId();
        s.store.imEvents.put(id, Http.GSON.toJson(obj("first", 27, "second", second, "data", data)));
        // the hall room gets the event id only (32/321); the app fetches the notice (event/msg)
        s.imCustom(from, RoomApi.HALL_ROOM_NUM, true, 32, 321, obj("key", id));
    }

    private static Gift gift(Store st, int giftId) {
        Gift g = st.gifts.get(giftId);
        if (g == null) {
            throw new ApiError(Http.NOT_FOUND, "礼物不存在");
        }
        return g;
    }

    private static int num(int num) {
        if (num <= 0) {
            throw new ApiError(Http.BAD_PARAM, "礼物数量错误");
        }
        return num;
    }

    private static List<User> targets(Store st, List<String> uids, User sender) {
        List<User> out = new ArrayList<>();
        for (String id : uids) {
            User t = st.user(Long.parseLong(id));
            if (t.uid == sender.uid) {
                throw new ApiError(Http.BAD_PARAM, "不能给自己送礼物");
            }
            out.add(t);
        }
        if (out.isEmpty()) {
            throw new ApiError(Http.BAD_PARAM, "请选择收礼人");
        }
        return out;
    }

    /** Gold for every target (2103 when short), or the gifts out of the back pack. */
    private static void pay(Store st, User u, Gift g, int num, int targets, int type) {
        int count = num * targets;
        if (type == TYPE_KNAP) {
            int have = u.backpack.getOrDefault(g.giftId, 0);
            if (have < count) {
                throw new ApiError(Http.BAD_PARAM, "礼物数量不足");
            }
            u.backpack.put(g.giftId, have - count);
        } else {
            st.spendGold(u, (double) g.goldPrice * count, "送" + g.giftName + "x" + count, "giftSend");
        }
    }

    private static void give(Store st, User from, List<User> targets, long value, Room room, int teamType) {
        for (User t : targets) {
            t.diamonds += value;
            t.charmAmount += value;
            st.bill(t, "gift", 0, value, 0, "收到" + from.nick + "的礼物");
            if (room == null) {
                continue;
            }
            room.charm.merge(t.uid, value, Long::sum);
            room.contribution.merge(from.uid, value, Long::sum);
            RoomPlayApi.refresh(room);
            if (room.pkStates == 2 && (teamType == 1 || teamType == 2)) {
                (teamType == 1 ? room.pkRed : room.pkBlue).merge(from.uid, value, Long::sum);
            }
        }
    }

    /** PK score of a team and the avatars of its top three givers. */
    static long total(Map<Long, Long> team) {
        long sum = 0;
        for (long v : team.values()) {
            sum += v;
        }
        return sum;
    }

    static List<String> topAvatars(Store st, Map<Long, Long> team, Req r) {
        List<Map.Entry<Long, Long>> list = new ArrayList<>(team.entrySet());
        list.sort(Comparator.comparingLong(e -> -e.getValue()));
        List<String> out = new ArrayList<>();
        for (Map.Entry<Long, Long> e : list) {
            if (out.size() == 3) {
                break;
            }
            User u = st.users.get(e.getKey());
            out.add(u == null ? "" : u.avatar);
        }
        return out;
    }
}
