// Stands in for part of the app's own backend server: its decoration, pod and head-wear calls.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Http.ApiError;
import stubserver.Http.Req;
import stubserver.Store.Ornament;
import stubserver.Store.User;

import static stubserver.Http.obj;
import static stubserver.Http.ok;

/**
 * Decorations (ornaments: classify 1 car, 2 head-wear) of the mall (ShoppingModel /decoration/*), the pods and pod
 * gifts (/pod/*) and the older head-wear store (decoration Api /headwear/*). Buying takes gold; the ornament's days
 * are added after what is left of an earlier purchase.
 */
final class DecorationApi {
    private static final long DAY = 86400000L;
    /** ShoppingMallActivity opens the recharge prompt on this code */
    static final int DECORATION_NO_GOLD = 403;

    private DecorationApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        // type 0 on sale, 1 the user's own (with its record)
        s.on("/decoration/list", r -> {
            User u = st.user(r.l("uid", 0));
            int classify = r.i("classify", 0);
            boolean mine = r.i("type", 0) == 1;
            List<Object> out = new ArrayList<>();
            for (Ornament o : st.ornaments.values()) {
                if (o.classify != classify || (mine ? !u.ornaments.containsKey(o.id) : !o.isSell)) {
                    continue;
                }
                out.add(decorationJson(st, o, mine ? u : null, r.base));
            }
            return ok(out);
        });
        // uid == targetUid buys, else gives
        s.on("/decoration/pay", r -> {
            User u = st.self(r);
            User target = st.user(r.l("targetUid", u.uid));
            Ornament o = ornament(st, r.l("decorationId", 0), -1);
            if (u.gold < o.goldNum) {
                throw new ApiError(DECORATION_NO_GOLD, "金币不足");
            }
            st.spendGold(u, o.goldNum, (target == u ? "购买" : "赠送") + o.name);
            long days = r.l("days", 0) > 0 ? r.l("days", 0) : o.days;
            give(target, o, days);
            st.decorationBills.add(new long[]{u.uid, target.uid, o.id, o.goldNum, System.currentTimeMillis()});
            if (target != u) {
                // the receiver is told over IM (35/353)
                s.imCustom(u.uid, target.uid, false, 35, 353, obj("uid", u.uid, "nick", u.nick, "propId", o.id,
                        "propName", o.name, "propType", o.classify));
            }
            return ok(target == u ? "购买成功" : "赠送成功");
        });
        s.on("/decoration/use", r -> {
            User u = st.self(r);
            Ornament o = owned(st, u, r.l("decorationId", 0), -1);
            if (o.classify == 1) {
                u.carOrnamentInUse = o.id;
            } else {
                u.headwearInUse = o.id;
            }
            return ok(st.userJson(u, r.base));
        });
        s.on("/decoration/cancel", r -> {
            User u = st.self(r);
            long id = r.l("decorationId", 0);
            if (u.carOrnamentInUse == id) {
                u.carOrnamentInUse = 0;
            }
            if (u.headwearInUse == id) {
                u.headwearInUse = 0;
            }
            return ok(st.userJson(u, r.base));
        });
        // type 0 received from others, 1 sent to others
        s.on("/decoration/bill", r -> {
            long uid = st.user(r.l("uid", 0)).uid;
            boolean sent = r.i("type", 0) == 1;
            List<long[]> mine = new ArrayList<>();
            for (long[] b : st.decorationBills) {
                if (b[0] != b[1] && (sent ? b[0] == uid : b[1] == uid)) {
                    mine.add(0, b);
                }
            }
            List<Object> out = new ArrayList<>();
            for (long[] b : Http.page(mine, r.i("pageNo", 1), r.i("pageSize", 20))) {
                Ornament o = st.ornaments.get(b[2]);
                out.add(obj("uid", b[0], "nickName", st.user(b[0]).nick, "targetUid", b[1],
                        "targetName", st.user(b[1]).nick, "propName", o.name, "propBgUrl", Store.ornamentPic(o, r.base),
                        "classify", o.classify, "goldNum", b[3], "createTime", b[4]));
            }
            return ok(out);
        });
        // searchType 0 fans, 1 follows, 2 nick or number containing key
        s.on("/decoration/friends", r -> {
            User u = st.user(r.l("uid", 0));
            int type = r.i("searchType", 0);
            String key = r.s("key", "");
            List<User> found = new ArrayList<>();
            for (User x : st.users.values()) {
                boolean hit = type == 0 ? x.following.contains(u.uid) : type == 1 ? u.following.contains(x.uid)
                        : !key.isEmpty() && x != u && (x.nick.contains(key) || String.valueOf(x.papaNo).equals(key));
                if (hit) {
                    found.add(x);
                }
            }
            List<Object> out = new ArrayList<>();
            for (User x : Http.page(found, r.i("pageNo", 1), r.i("pageSize", 20))) {
                out.add(st.userJson(x, r.base));
            }
            return ok(out);
        });

        s.on("/pod/info", r -> ok(obj("podNum", st.user(r.l("uid", 0)).pods)));
        s.on("/pod/gift/list", r -> {
            List<Object> out = new ArrayList<>();
            for (Store.Gift g : st.gifts.values()) {
                out.add(obj("giftId", g.giftId, "giftName", g.giftName, "podNum", podPrice(g),
                        "picUrl", r.base + "/static/img/gift" + g.giftId + ".png"));
            }
            return ok(out);
        });
        s.on("/pod/exchange", r -> {
            User u = st.self(r);
            Store.Gift g = st.gifts.get(r.i("giftId", 0));
            int num = r.i("num", 0);
            if (g == null || num <= 0) {
                throw new ApiError(Http.BAD_PARAM, "礼物或数量不正确");
            }
            int cost = podPrice(g) * num;
            if (u.pods < cost) {
                throw new ApiError(Http.NOT_ENOUGH_MONEY, "豆荚不足");
            }
            u.pods -= cost;
            u.backpack.merge(g.giftId, num, Integer::sum);
            return ok("兑换成功");
        });

        // the older store's head-wear: status 1 when the viewed user (uid) owns it
        s.on("/headwear/list", r -> {
            User u = r.has("uid") ? st.users.get(r.l("uid", 0)) : null;
            List<Ornament> onSale = new ArrayList<>();
            for (Ornament o : st.ornaments.values()) {
                if (o.classify == 2 && o.isSell) {
                    onSale.add(o);
                }
            }
            List<Object> out = new ArrayList<>();
            for (Ornament o : Http.page(onSale, r.i("page", 1), r.i("pageSize", 20))) {
                out.add(headwearJson(o, u, r.base));
            }
            return ok(out);
        });
        s.on("/headwear/user/list", r -> {
            User u = st.user(r.l("uid", 0));
            List<Object> out = new ArrayList<>();
            for (Map.Entry<Long, Long> e : u.ornaments.entrySet()) {
                Ornament o = st.ornaments.get(e.getKey());
                if (o.classify == 2 && e.getValue() > System.currentTimeMillis()) {
                    out.add(headwearJson(o, u, r.base));
                }
            }
            return ok(out);
        });
        // type 1 buys, 2 renews: both add the days
        s.on("/headwear/buy", r -> {
            User u = st.self(r);
            Ornament o = ornament(st, r.l("headwearId", 0), 2);
            st.spendGold(u, o.goldNum, (r.i("type", 1) == 2 ? "续费" : "购买") + o.name);
            give(u, o, o.days);
            return ok("购买成功");
        });
        s.on("/headwear/use", r -> {
            User u = st.self(r);
            long id = r.l("headwearId", 0);
            u.headwearInUse = id > 0 ? owned(st, u, id, 2).id : 0;
            return ok("使用成功");
        });
        s.on("/headwear/give", r -> {
            User u = st.self(r);
            User target = st.user(r.l("targetUid", 0));
            if (target == u) {
                throw new ApiError(Http.BAD_PARAM, "不能赠送给自己");
            }
            Ornament o = ornament(st, r.l("headwearId", 0), 2);
            st.spendGold(u, o.goldNum, "赠送" + o.name);
            give(target, o, o.days);
            st.decorationBills.add(new long[]{u.uid, target.uid, o.id, o.goldNum, System.currentTimeMillis()});
            return ok("赠送成功");
        });
    }

    /** One pod gift costs ten pods per gold of the gift's price. */
    private static int podPrice(Store.Gift g) {
        return g.goldPrice * 10;
    }

    private static Ornament ornament(Store st, long id, int classify) {
        Ornament o = st.ornaments.get(id);
        if (o == null || (classify >= 0 && o.classify != classify)) {
            throw new ApiError(Http.NOT_FOUND, "装扮不存在");
        }
        if (!o.isSell) {
            throw new ApiError(Http.GOODS_OFF_SHELF, "该装扮已下架");
        }
        return o;
    }

    private static Ornament owned(Store st, User u, long id, int classify) {
        Ornament o = st.ornaments.get(id);
        Long end = u.ornaments.get(id);
        if (o == null || end == null || end <= System.currentTimeMillis() || (classify >= 0 && o.classify != classify)) {
            throw new ApiError(Http.NOT_FOUND, "你没有该装扮或已过期");
        }
        return o;
    }

    private static void give(User u, Ornament o, long days) {
        long from = Math.max(System.currentTimeMillis(), u.ornaments.getOrDefault(o.id, 0L));
        u.ornaments.put(o.id, from + days * DAY);
    }

    /** Decoration as market/bean/Decoration reads it; owner adds the ownership record. */
    private static Map<String, Object> decorationJson(Store st, Ornament o, User owner, String base) {
        String pic = Store.ornamentPic(o, base);
        Map<String, Object> m = obj("id", o.id, "name", o.name, "desc", o.name, "classify", o.classify,
                "goldNum", o.goldNum, "platformValue", o.goldNum, "days", o.days, "originalDays", o.days,
                "bgUrl", pic, "svgaUrl", base + "/static/img/ornament" + o.id + ".svga",
                "systemTime", System.currentTimeMillis());
        if (owner != null) {
            boolean used = owner.headwearInUse == o.id || owner.carOrnamentInUse == o.id;
            m.put("ornamentsRecord", obj("id", o.id, "uid", owner.uid, "endAt", owner.ornaments.get(o.id), "used", used));
        }
        return m;
    }

    private static Map<String, Object> headwearJson(Ornament o, User u, String base) {
        Long end = u == null ? null : u.ornaments.get(o.id);
        boolean owned = end != null && end > System.currentTimeMillis();
        return obj("headwearId", o.id, "headwearName", o.name, "pic", Store.ornamentPic(o, base),
                "effect", base + "/static/img/ornament" + o.id + ".svga", "price", o.goldNum, "renewPrice", o.goldNum,
                "days", o.days, "status", owned ? 1 : 0,
                "expireDays", owned ? (int) ((end - System.currentTimeMillis() + DAY - 1) / DAY) : 0,
                "used", u != null && u.headwearInUse == o.id);
    }
}
