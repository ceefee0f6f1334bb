// Stands in for part of the app's own backend server: its seed-bean game (the /ws websocket and the game calls).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import stubserver.Store.User;
import stubserver.WebSocketFront.Session;

import static stubserver.Http.obj;
import static stubserver.Http.ok;

/**
 * The seed-bean game ("plant magic beans"): the game websocket /ws?ticket&uid (WebSocketClient; each message a
 * BaseMsgBean {type, uid, data} as JSON in a binary frame, data itself JSON) and the game/hat calls. Nine hats;
 * a bet is beans from the user's purse on one hat (type 1), adjacent hats (2) or a column (3). A round's betting
 * clock (ticked to every player each second) starts with its first bet; when it runs out betting stops, and after the wait the winning hat is drawn
 * from all nine. Every bet holding that hat earns beans x the odds of its type in pods
 * (what init shows as singleOdds / adjacentOdds / columnOdds); the first winner is the round's king.
 */
final class BeanApi {
    static final int HATS = 9;
    /** odds by bet type 1 single, 2 adjacent, 3 column */
    static final double[] ODDS = {0, 8, 2, 2.5};
    static final int BET_SECONDS = 60;
    static final int WAIT_SECONDS = 10;
    static final int MAX_BET = 9999;
    static final int[] BET_OPTIONS = {1, 10, 100, 1000};
    private static final long DAY = 86400000L;

    private final StubServer server;
    private final Store st;
    /** magic beans in each user's purse */
    final Map<Long, Long> purse = new HashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    /** this round's bets: {uid, type, beanNum, hats...} */
    private final List<long[]> bets = new ArrayList<>();
    /** every bet once drawn, newest last: {id, round, uid, hat won, betNum, winNum, time} */
    private final List<long[]> records = new ArrayList<>();
    /** each round's king: {uid, winNum, time} */
    private final List<long[]> kings = new ArrayList<>();
    /** each drawn round: {hat, time} */
    private final List<long[]> draws = new ArrayList<>();
    private final Random random = new Random();
    private long round = 1;
    private int status = 1;
    private long stopAt;
    private long lotteryAt;
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-server-seedbean");
        t.setDaemon(true);
        return t;
    });

    private BeanApi(StubServer server) {
        this.server = server;
        this.st = server.store;
    }

    static BeanApi register(StubServer s) {
        BeanApi game = new BeanApi(s);
        Store st = s.store;
        s.on("game/hat/giftPop", r -> ok(obj("popTag", st.gifts.isEmpty() ? 0 : 1, "podTitle", "豆荚礼物",
                "podPopContent", "用豆荚兑换礼物", "maxBetNum", MAX_BET, "betNumOptions", BET_OPTIONS,
                "htmlSeedRule", r.base + "/modules/seedbean/rule.html")));
        s.on("game/hat/findWinRecord", r -> {
            long uid = st.user(r.l("uid", 0)).uid;
            List<Object> out = new ArrayList<>();
            for (long[] rec : game.records) {
                if (rec[2] == uid) {
                    out.add(0, obj("id", rec[0], "serialNum", String.valueOf(rec[1]), "hatUrl", hatUrl(r.base, rec[3]),
                            "betNum", rec[4], "winNum", rec[5], "createTime", rec[6]));
                }
            }
            return ok(out);
        });
        s.on("game/hat/findTradingGoods", r -> ok(obj("podNum", st.user(r.l("uid", 0)).pods)));
        s.on("game/hat/findFortune", r -> {
            long today = startOfToday();
            List<Object> out = new ArrayList<>();
            for (int hat = 1; hat <= HATS; hat++) {
                int todayCount = 0;
                int yesterdayCount = 0;
                for (long[] d : game.draws) {
                    if (d[0] == hat && d[1] >= today) {
                        todayCount++;
                    } else if (d[0] == hat && d[1] >= today - DAY) {
                        yesterdayCount++;
                    }
                }
                out.add(obj("serialNum", String.valueOf(hat), "todayCount", todayCount, "yesterdayCount", yesterdayCount));
            }
            return ok(out);
        });
        s.on("game/hat/todayKing", r -> {
            List<long[]> today = new ArrayList<>();
            for (long[] k : game.kings) {
                if (k[2] >= startOfToday()) {
                    today.add(0, k);
                }
            }
            List<Object> out = new ArrayList<>();
            for (long[] k : Http.page(today, r.i("page", 1), r.i("pageSize", 20))) {
                User u = st.users.get(k[0]);
                out.add(obj("uid", k[0], "nick", u.nick, "avatar", u.avatar, "winNum", k[1], "createTime", k[2]));
            }
            return ok(obj("total", today.size(), "result", out));
        });
        game.clock.scheduleAtFixedRate(() -> {
            synchronized (st) {
                game.tick();
            }
        }, 1, 1, TimeUnit.SECONDS);
        return game;
    }

    void stop() {
        clock.shutdownNow();
    }

    private static String hatUrl(String base, long hat) {
        return base + "/static/img/hat" + hat + ".png";
    }

    private static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    // ------------------------------------------------------------------ websocket

    /** The upgrade request's target "/ws?ticket=..&uid=..": the ticket must be the uid's. */
    boolean open(Session session, String target) {
        Map<String, String> q = new HashMap<>();
        int mark = target.indexOf('?');
        for (String kv : mark < 0 ? new String[0] : target.substring(mark + 1).split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                q.put(kv.substring(0, eq), kv.substring(eq + 1));
            }
        }
        synchronized (st) {
            User u = st.byTicket(q.get("ticket"));
            if (u == null || !String.valueOf(u.uid).equals(q.get("uid"))) {
                return false;
            }
            session.uid = u.uid;
            return true;
        }
    }

    void connected(Session session) {
        sessions.add(session);
    }

    void closed(Session session) {
        sessions.remove(session);
    }

    java.util.Set<Long> players() {
        java.util.Set<Long> uids = new java.util.HashSet<>();
        sessions.forEach(session -> uids.add(session.uid));
        return uids;
    }

    void message(Session session, String json) {
        JsonObject msg = new JsonParser().parse(json).getAsJsonObject();
        String type = msg.has("type") ? msg.get("type").getAsString() : "";
        JsonElement data = msg.get("data");
        JsonObject in = data == null || data.isJsonNull() ? new JsonObject()
                : new JsonParser().parse(data.getAsString()).getAsJsonObject();
        synchronized (st) {
            long uid = session.uid;
            switch (type) {
                case "heartBeat":
                    send(session, "heartBeat", null);
                    break;
                case "init":
                    send(session, "init", init());
                    break;
                case "check":
                    send(session, "check", obj("bets", betOf(uid) != null));
                    break;
                case "purse":
                    send(session, "purse", obj("magicBeanNumFromPurse", purse.getOrDefault(uid, 0L)));
                    break;
                case "bets":
                    send(session, "betsResult", bet(uid, in));
                    break;
                default:
                    break;
            }
        }
    }

    private void send(Session s, String type, Object data) {
        s.send(Http.GSON.toJson(obj("type", type, "uid", s.uid, "data", data == null ? null : Http.GSON.toJson(data))));
    }

    private void broadcast(String type, Object data) {
        for (Session s : sessions) {
            send(s, type, data);
        }
    }

    private Map<String, Object> init() {
        List<Object> hats = new ArrayList<>();
        for (int hat = 1; hat <= HATS; hat++) {
            hats.add(obj("hatUrl", hatUrl(server.baseUrl(), hat), "hatSort", hat));
        }
        return obj("singleOdds", odds(1), "adjacentOdds", odds(2), "columnOdds", odds(3), "hatInfoList", hats,
                "status", status, "stopBetsTime", String.valueOf(secondsTo(stopAt, BET_SECONDS)),
                "lotteryTime", String.valueOf(secondsTo(lotteryAt, WAIT_SECONDS)));
    }

    private static String odds(int type) {
        double o = ODDS[type];
        return o == Math.floor(o) ? String.valueOf((long) o) : String.valueOf(o);
    }

    private static long secondsTo(long at, int whenNotRunning) {
        return at == 0 ? whenNotRunning : Math.max(0, (at - System.currentTimeMillis() + 999) / 1000);
    }

    private long[] betOf(long uid) {
        for (long[] b : bets) {
            if (b[0] == uid) {
                return b;
            }
        }
        return null;
    }

    Map<String, Object> bet(long uid, JsonObject in) {
        int type = in.has("type") ? in.get("type").getAsInt() : 0;
        long beanNum = in.has("beanNum") ? in.get("beanNum").getAsLong() : 0;
        JsonArray sorts = in.has("hatSorts") ? in.getAsJsonArray("hatSorts") : new JsonArray();
        List<Long> hats = new ArrayList<>();
        for (JsonElement e : sorts) {
            long hat = e.getAsLong();
            if (hat >= 1 && hat <= HATS && !hats.contains(hat)) {
                hats.add(hat);
            }
        }
        String error = null;
        if (status != 1) {
            error = "本局已停止下注";
        } else if (betOf(uid) != null) {
            error = "本局已下注";
        } else if (type < 1 || type > 3 || hats.isEmpty() || hats.size() != sorts.size()
                || type == 1 && hats.size() != 1 || type == 3 && !column(hats)) {
            error = "选择的帽子与玩法不符！";
        } else if (beanNum < 1 || beanNum > MAX_BET) {
            error = "豆子数量不正确";
        } else if (purse.getOrDefault(uid, 0L) < beanNum) {
            error = "豆子不足！";
        }
        if (error != null) {
            return obj("success", false, "msg", error);
        }
        purse.merge(uid, -beanNum, Long::sum);
        long[] b = new long[3 + hats.size()];
        b[0] = uid;
        b[1] = type;
        b[2] = beanNum;
        for (int i = 0; i < hats.size(); i++) {
            b[3 + i] = hats.get(i);
        }
        bets.add(b);
        if (stopAt == 0) {
            stopAt = System.currentTimeMillis() + BET_SECONDS * 1000L;
        }
        broadcast("hotImage", obj("hotDistribution", hotHats()));
        return obj("success", true, "addUp", prize(b), "magicBeanNum", beanNum,
                "magicBeanNumFromPurse", purse.get(uid));
    }

    private static boolean column(List<Long> hats) {
        return hats.size() == 3 && hats.get(0) % 3 == hats.get(1) % 3 && hats.get(1) % 3 == hats.get(2) % 3;
    }

    /** Pods a bet earns when its hats hold the winning one. */
    private static long prize(long[] bet) {
        return (long) (bet[2] * ODDS[(int) bet[1]]);
    }

    /** Hats with bets on them, the most beans first. */
    private int[] hotHats() {
        Map<Long, Long> beans = new LinkedHashMap<>();
        for (long[] b : bets) {
            for (int i = 3; i < b.length; i++) {
                beans.merge(b[i], b[2], Long::sum);
            }
        }
        List<Map.Entry<Long, Long>> sorted = new ArrayList<>(beans.entrySet());
        sorted.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
        int[] out = new int[sorted.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = sorted.get(i).getKey().intValue();
        }
        return out;
    }

    // ------------------------------------------------------------------ the round

    private void tick() {
        long now = System.currentTimeMillis();
        if (status == 1) {
            if (stopAt > 0 && now >= stopAt) {
                stopBets();
            } else {
                broadcast("stopBetsTime", obj("stopBetsTime", String.valueOf(secondsTo(stopAt, BET_SECONDS))));
            }
        } else if (status == 2) {
            if (now >= lotteryAt) {
                draw();
            } else {
                broadcast("waitBetsTime", obj("lotteryTime", String.valueOf(secondsTo(lotteryAt, 0))));
            }
        }
    }

    private void stopBets() {
        status = 2;
        lotteryAt = System.currentTimeMillis() + WAIT_SECONDS * 1000L;
        broadcast("stopBets", obj());
    }

    /** Ends the round now: betting stops and the winning hat is drawn. */
    void drawNow() {
        if (status == 1) {
            stopBets();
        }
        draw();
    }

    private void draw() {
        long now = System.currentTimeMillis();
        long hat = 1 + random.nextInt(HATS);
        List<long[]> winners = new ArrayList<>();
        for (long[] b : bets) {
            long won = 0;
            for (int i = 3; i < b.length; i++) {
                if (b[i] == hat) {
                    won = prize(b);
                }
            }
            records.add(new long[]{st.nextId(), round, b[0], hat, b[2], won, now});
            if (won > 0) {
                st.user(b[0]).pods += (int) won;
                winners.add(new long[]{b[0], won});
            }
        }
        winners.sort((x, y) -> Long.compare(y[1], x[1]));
        List<Object> list = new ArrayList<>();
        for (long[] w : winners) {
            User u = st.users.get(w[0]);
            list.add(obj("uid", u.uid, "nick", u.nick, "avatar", u.avatar, "prizeNum", w[1]));
        }
        if (!winners.isEmpty()) {
            kings.add(new long[]{winners.get(0)[0], winners.get(0)[1], now});
            // the whole app is told of the king (27/273): the nick and the pods won as texts, the hat as an image
            User king = st.users.get(winners.get(0)[0]);
            GiftApi.tellApp(server, king.uid, 273, obj("uid", king.uid, "msgList", java.util.Arrays.asList(
                    obj("type", 1, "text", obj("text", king.nick, "color", "FFE36B", "size", 14, "font", "")),
                    obj("type", 1, "text", obj("text", " 成为帽子王，收获 " + winners.get(0)[1] + " 豆荚 ", "color", "FFFFFF",
                            "size", 14, "font", "")),
                    obj("type", 2, "image", obj("url", hatUrl(server.baseUrl(), hat), "width", 24, "height", 24,
                            "style", obj("circle", false, "radius", 0, "borderWidth", 0, "borderColor", ""))))));
        }
        draws.add(new long[]{hat, now});
        broadcast("lottery", obj("winnerList", list, "kingInfo", obj("kingUrl", hatUrl(server.baseUrl(), hat))));
        bets.clear();
        round++;
        status = 1;
        stopAt = 0;
        lotteryAt = 0;
    }
}
