// Stands in for part of the app's own backend server: its treasure-box and star-box calls.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Http.ApiError;
import stubserver.Http.Req;
import stubserver.Store.Gift;
import stubserver.Store.User;

import static stubserver.Http.obj;
import static stubserver.Http.ok;

/**
 * Treasure boxes: keys bought with gold, draws that put gifts in the back pack, draw records,
 * star box config (room/Api, RequestService box/*, backpack/listUserBackpack, starbox/config).
 */
final class BoxApi {
    static final int NO_KEYS = 1601;
    /** gold per key */
    static final int KEY_PRICE = 20;

    private BoxApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        s.on("box/configimgurl", r -> ok(obj("ruleUrl", r.base + "/modules/box/rule.html")));
        s.on("box/userkey", r -> {
            User u = st.actor(r, "uid");
            return ok(keyInfo(u, type(r)));
        });
        s.on("box/buykey", r -> {
            User u = st.actor(r, "uid");
            int n = r.i("keyNum", 0);
            if (n <= 0) {
                throw new ApiError(Http.BAD_PARAM, "购买数量错误");
            }
            st.spendGold(u, n * KEY_PRICE, "购买钥匙" + n + "把");
            u.boxKeys.merge(type(r), n, Integer::sum);
            return ok(keyInfo(u, type(r)));
        });
        s.on("box/prizes", r -> {
            int total = 0;
            for (Gift g : st.gifts.values()) {
                total += g.chance;
            }
            List<Object> out = new ArrayList<>();
            for (Gift g : st.gifts.values()) {
                out.add(prize(g, 1, r, String.format("%.2f%%", 100.0 * g.chance / total), null));
            }
            return ok(out);
        });
        s.on("box/draw", r -> {
            User u = st.actor(r, "uid");
            int type = type(r);
            int n = r.i("keyNum", 1);
            int have = u.boxKeys.getOrDefault(type, 0);
            if (n <= 0 || have < n) {
                throw new ApiError(NO_KEYS, "钥匙不足");
            }
            u.boxKeys.put(type, have - n);
            int total = 0;
            for (Gift g : st.gifts.values()) {
                total += g.chance;
            }
            // createTime: milliseconds as text (ImageTextBindings.bindDrawTime parses a long)
            String now = String.valueOf(System.currentTimeMillis());
            List<Object> won = new ArrayList<>();
            Map<Gift, Integer> counts = new LinkedHashMap<>();
            for (int i = 0; i < n; i++) {
                int pick = st.draws.nextInt(total);
                for (Gift g : st.gifts.values()) {
                    pick -= g.chance;
                    if (pick < 0) {
                        u.backpack.merge(g.giftId, 1, Integer::sum);
                        counts.merge(g, 1, Integer::sum);
                        Map<String, Object> p = prize(g, 1, r, null, now);
                        p.put("box", type);
                        u.boxRecords.add(0, p);
                        won.add(p);
                        break;
                    }
                }
            }
            // "announce" on: the room (roomUid: its owner's uid, or its roomId as the gold star box sends) is told of
            // each prize (26, RoomBoxPrizeAttachment)
            long roomUid = r.l("roomUid", 0);
            Store.Room room = st.rooms.get(roomUid);
            for (Store.Room each : st.rooms.values()) {
                if (room == null && each.roomId == roomUid) {
                    room = each;
                }
            }
            // and the whole app of each prize worth GiftApi.GLOBAL_NOTICE_GOLD or more (27/272, the same fields)
            for (Map.Entry<Gift, Integer> e : counts.entrySet()) {
                Map<String, Object> gift = st.giftJson(e.getKey(), r.base);
                gift.put("picUrl", gift.get("giftUrl"));
                Map<String, Object> prize = obj("uid", u.uid, "nick", u.nick, "roomId", room == null ? 0 : room.roomId,
                        "openBoxName", type == 0 ? "" : type == 1 ? "钻石宝箱" : "宝箱", "gift", gift, "prizeNum", e.getValue());
                if ("true".equals(r.s("sendMessage")) && room != null) {
                    s.imCustom(room.uid, room.roomId, true, 26, 261, prize);
                }
                if ((long) e.getKey().goldPrice * e.getValue() >= GiftApi.GLOBAL_NOTICE_GOLD) {
                    GiftApi.tellApp(s, u.uid, 272, prize);
                }
            }
            return ok(obj("prizeItemList", won, "remainKeyNum", u.boxKeys.get(type)));
        });
        s.on("box/drawrecord", r -> {
            User u = st.actor(r, "uid");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> p : u.boxRecords) {
                if (p.get("box").equals(type(r))) {
                    list.add(p);
                }
            }
            if ("asc".equalsIgnoreCase(r.s("sortType"))) {
                java.util.Collections.reverse(list);
            }
            return ok(Http.page(list, r.i("page", 1), r.i("pageSize", 20)));
        });

        s.on("backpack/listUserBackpack", r -> {
            User u = st.user(r.l("uid", 0));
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

        s.on("starbox/config", r -> ok(starBox(r, 2)));
        s.on("starbox/config/v2", r -> ok(starBox(r, 3)));
    }

    /** The box: its containerId (star boxes), else its type (0 gold eggs, 1 diamond box). */
    private static int type(Req r) {
        int container = r.i("containerId", 0);
        return container > 0 ? container : r.i("type", 1);
    }

    private static Map<String, Object> keyInfo(User u, int type) {
        return obj("goldNum", (int) u.gold, "keyNum", u.boxKeys.getOrDefault(type, 0), "keyPrice", KEY_PRICE);
    }

    private static Map<String, Object> prize(Gift g, int num, Req r, String chance, String time) {
        return obj("prizeName", g.giftName, "prizeNum", num, "prizeLevel", g.goldPrice >= 100 ? 3 : g.goldPrice >= 10 ? 2 : 1,
                "prizeImgUrl", r.base + "/static/img/gift" + g.giftId + ".png", "platformValue", String.valueOf(g.goldPrice),
                "chance", chance, "createTime", time, "keyNum", 1);
    }

    private static Map<String, Object> starBox(Req r, int containerId) {
        String img = r.base + "/static/img/starbox/";
        return obj("containerId", containerId, "starBoxBgUrl", img + "bg.png", "summonSuccessBgUrl", img + "success.png",
                "normalGiftBgUrl", img + "normal.png", "normalGiftBigBgUrl", img + "normal_big.png",
                "middleGiftBgUrl", img + "middle.png", "middleGiftBigBgUrl", img + "middle_big.png",
                "higherGiftBgUrl", img + "higher.png", "higherGiftBigBgUrl", img + "higher_big.png",
                "secondGiftBgUrl", img + "second.png", "secondGiftBigBgUrl", img + "second_big.png",
                "superSuccessBgUrl", img + "super.png", "shareIconUrl", img + "share.png",
                "againSummonIconUrl", img + "again.png", "buyKeyToH5", "modules/box/buykey.html",
                "autoBuyKey", false, "summonIcon", new ArrayList<>());
    }
}
