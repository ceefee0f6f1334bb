// Stands in for the app's own backend server, which can't be had: a plain JVM HTTP server on
// localhost with in-memory state, answering only the endpoints the app calls, in the
// ServiceResult {code, message, data} shape its callers read. What one call writes, the next
// call reads. The app reaches it through UriProvider's local environment (enviroment = 2 plus
// enviroment_local_url = baseUrl()).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    final Store store = new Store();
    private final Map<String, Http.Handler> routes = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private final BeanApi beanGame;
    /** the port the app calls: HTTP relayed to the server, the game websocket to beanGame */
    private WebSocketFront front;

    private StubServer() {
        AuthApi.register(this);
        UserApi.register(this);
        HomeApi.register(this);
        RoomApi.register(this);
        PayApi.register(this);
        FeedApi.register(this);
        UploadApi.register(this);
        ShopApi.register(this);
        DecorationApi.register(this);
        BoxApi.register(this);
        RoomPlayApi.register(this);
        FamilyApi.register(this);
        GiftApi.register(this);
        beanGame = BeanApi.register(this);
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) {
        StubServer s = new StubServer();
        try {
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.front = new WebSocketFront(port, s.server.getAddress().getPort(), s.beanGame);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
        s.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::serve);
        s.linkIm(new NimServer());
        s.server.start();
        return s;
    }

    public int port() {
        return front.port();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        front.stop();
        beanGame.stop();
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port);
        // run alone, the server shares no process with the app and its IM stand-in: it tells no IM service
        s.linkIm(null);
        System.out.println("Stub server listening on " + s.baseUrl());
    }

    // ---------------------------------------------------------------- test hooks

    /** Sets a user's payment password as the app sends it (DES and Base64 of the typed digits). */
    public void setPayPassword(long uid, String sent) {
        synchronized (store) {
            store.user(uid).payPwd = sent;
        }
    }

    /** The payout account bound by a user (withDraw/bound), or null. */
    public String bankAccount(long uid) {
        synchronized (store) {
            return store.user(uid).bankAccount;
        }
    }

    /** Binds a payout account, as withDraw/bound does after its SMS check. */
    public void bindBank(long uid, String account, String name) {
        synchronized (store) {
            store.user(uid).bankAccount = account;
            store.user(uid).bankAccountName = name;
        }
    }

    /** Publishes a release that every client must update to (client/update answers it); a null url withdraws it. */
    public void forceUpdate(String version, String url, String title, String content) {
        synchronized (store) {
            store.forcedUpdate = url == null ? null : Http.obj("needUpdate", true, "version", version, "url", url,
                    "title", title, "content", content, "btnTitle", "立即更新");
        }
    }

    /** The statistics records the app reported (basicusers/record), oldest first. */
    public java.util.List<Map<String, Object>> statistics() {
        synchronized (store) {
            return new java.util.ArrayList<>(store.stats);
        }
    }

    /** Gives a user share-bonus red-packet money (what invitees' charges earn them). */
    public void addRedPacket(long uid, double amount) {
        synchronized (store) {
            store.user(uid).redPacket += amount;
        }
    }

    /** The SMS code the server last "sent" to a phone (acc/sms, sms/code, withDraw/phoneCode), or null. */
    public String smsCode(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    /** Marks a charge order (charge/apply's orderId) paid: credits its gold once. False if unknown or already paid. */
    public boolean markChargePaid(String orderId) {
        synchronized (store) {
            Store.Charge c = store.charges.get(orderId);
            if (c == null || c.status != 1) {
                return false;
            }
            c.status = 2;
            Store.User u = store.users.get(c.uid);
            u.gold += c.gold;
            store.bill(u, "charge", c.gold, 0, c.money, "充值" + c.money + "元");
            return true;
        }
    }

    /** The orderId of a user's latest charge order, or null. */
    public String lastChargeOrderId(long uid) {
        synchronized (store) {
            String last = null;
            for (Store.Charge c : store.charges.values()) {
                if (c.uid == uid) {
                    last = c.orderId;
                }
            }
            return last;
        }
    }

    /** Creates a redeem code worth some gold; the gold moves only when redeemcode/use spends it. */
    public void addRedeemCode(String code, long gold) {
        synchronized (store) {
            store.redeemCodes.put(code, gold);
        }
    }

    /** Gives a user diamonds (what received gifts pay out), e.g. to test withdrawals. */
    public void addDiamonds(long uid, double diamonds) {
        synchronized (store) {
            store.user(uid).diamonds += diamonds;
        }
    }

    /** Gives a user gold, as a charge the test marks paid would. */
    public void addGold(long uid, double gold) {
        synchronized (store) {
            store.user(uid).gold += gold;
        }
    }

    /** Which box entries the rooms show (box/switch), as an operator sets them. */
    public void setBoxSwitch(boolean gold, boolean diamond) {
        synchronized (store) {
            store.goldBoxOn = gold;
            store.diamondBoxOn = diamond;
        }
    }

    /** A user's box keys for a box (its containerId, or its type when the box has no container). */
    public int boxKeys(long uid, int box) {
        synchronized (store) {
            return store.user(uid).boxKeys.getOrDefault(box, 0);
        }
    }

    /** Prize names a user has drawn from boxes, latest first. */
    public java.util.List<String> boxPrizes(long uid) {
        synchronized (store) {
            java.util.List<String> out = new java.util.ArrayList<>();
            for (Map<String, Object> p : store.user(uid).boxRecords) {
                out.add((String) p.get("prizeName"));
            }
            return out;
        }
    }

    public double gold(long uid) {
        synchronized (store) {
            return store.user(uid).gold;
        }
    }

    public double diamonds(long uid) {
        synchronized (store) {
            return store.user(uid).diamonds;
        }
    }

    /** Gives a user pods (the app has no call that earns them). */
    public void addPods(long uid, int pods) {
        synchronized (store) {
            store.user(uid).pods += pods;
        }
    }

    public int pods(long uid) {
        synchronized (store) {
            return store.user(uid).pods;
        }
    }

    /** carId -> expiry (ms) of the cars a user owns (older store), and the car in use (0 none). */
    public Map<Integer, Long> cars(long uid) {
        synchronized (store) {
            return new java.util.LinkedHashMap<>(store.user(uid).cars);
        }
    }

    public int carInUse(long uid) {
        synchronized (store) {
            return store.user(uid).carInUse;
        }
    }

    /** giftId -> count in a user's back pack. */
    public Map<Integer, Integer> backpack(long uid) {
        synchronized (store) {
            return new java.util.LinkedHashMap<>(store.user(uid).backpack);
        }
    }

    /** Gives a user magic beans for the seed-bean game (the app has no call that earns them). */
    public void addMagicBeans(long uid, long beans) {
        synchronized (store) {
            beanGame.purse.merge(store.user(uid).uid, beans, Long::sum);
        }
    }

    public long magicBeans(long uid) {
        synchronized (store) {
            return beanGame.purse.getOrDefault(uid, 0L);
        }
    }

    /** Another phone's bet in the seed-bean game (its "bets" message): beans on one hat. */
    public void betSeedBeans(long uid, long beans, int hat) {
        com.google.gson.JsonObject bet = Http.GSON.toJsonTree(Http.obj("type", 1, "beanNum", beans, "hatSorts", new int[]{hat}))
                .getAsJsonObject();
        synchronized (store) {
            beanGame.bet(uid, bet);
        }
    }

    /** Ends the seed-bean round now (as its clock does when it runs out): betting stops, the winner is drawn. */
    public void drawSeedBeans() {
        synchronized (store) {
            beanGame.drawNow();
        }
    }

    /** Ornament id -> expiry (ms) of the decorations a user owns. */
    public Map<Long, Long> ornaments(long uid) {
        synchronized (store) {
            return new java.util.LinkedHashMap<>(store.user(uid).ornaments);
        }
    }

    /** Ornament ids a user wears: {car decoration, head-wear}, 0 for none. */
    public long[] ornamentsInUse(long uid) {
        synchronized (store) {
            Store.User u = store.user(uid);
            return new long[]{u.carOrnamentInUse, u.headwearInUse};
        }
    }

    /** Charm a user has from the gifts received (GiftApi). */
    public long charm(long uid) {
        synchronized (store) {
            return store.user(uid).charmAmount;
        }
    }

    /** A text feed post by a user (another device's api/feed/add); returns its id. */
    public long addFeed(long uid, String text) {
        synchronized (store) {
            Store.Feed f = new Store.Feed();
            f.id = store.nextId();
            f.uid = store.user(uid).uid;
            f.descriptive = text;
            f.createdAt = System.currentTimeMillis();
            store.feeds.put(f.id, f);
            return f.id;
        }
    }

    /** A feed post of a type (1 image, 2 audio, 3 video) with its files; returns its id. */
    public long addFeed(long uid, int stickType, String text, String... files) {
        long id = addFeed(uid, text);
        synchronized (store) {
            store.feeds.get(id).stickType = stickType;
            store.feeds.get(id).resources.addAll(java.util.Arrays.asList(files));
            return id;
        }
    }

    /** A post's uid, type, text, files, likers and comments ("uid: text" each) as the server holds them, or null. */
    public Map<String, Object> feed(long id) {
        synchronized (store) {
            Store.Feed f = store.feeds.get(id);
            if (f == null) {
                return null;
            }
            java.util.List<String> comments = new java.util.ArrayList<>();
            for (Store.Comment c : f.comments) {
                comments.add(c.uid + ": " + c.content);
            }
            return Http.obj("uid", f.uid, "stickType", f.stickType, "descriptive", f.descriptive,
                    "resources", new java.util.ArrayList<>(f.resources), "coverAddress", f.coverAddress,
                    "likes", new java.util.ArrayList<>(f.likes), "comments", comments);
        }
    }

    /** The newest feed post of a user, or 0. */
    public long newestFeed(long uid) {
        synchronized (store) {
            long id = 0;
            for (Store.Feed f : store.feeds.values()) {
                if (f.uid == uid) {
                    id = Math.max(id, f.id);
                }
            }
            return id;
        }
    }

    /** The public hall's chat room id (hall/conf/find). */
    public long hallRoomNum() {
        return RoomApi.HALL_ROOM_NUM;
    }

    /** Puts a user in an open room, as their own device's userroom/inV2 does (they use another phone). */
    public void enterRoom(long uid, long roomUid) {
        synchronized (store) {
            Store.User u = store.user(uid);
            store.rooms.get(roomUid).members.add(uid);
            u.inRoom = roomUid;
        }
    }

    /** Whether uid follows target (fans/like). */
    public boolean follows(long uid, long target) {
        synchronized (store) {
            return store.user(uid).following.contains(target);
        }
    }

    /** The uid registered with a phone, or 0. */
    public long uidOfPhone(String phone) {
        synchronized (store) {
            Store.User u = store.byPhone(phone);
            return u == null ? 0 : u.uid;
        }
    }

    /** The uid of the WeChat user a WeChat code stands for (api/wechat/userInfo, then acc/third/login), or 0. */
    public long uidOfWeChat(String code) {
        synchronized (store) {
            for (Store.User u : store.users.values()) {
                if (("1:" + AuthApi.weChatUnionid(code)).equals(u.thirdKey)) {
                    return u.uid;
                }
            }
            return 0;
        }
    }

    /** Sets the splash ad client/init hands out: its link and type (2 room uid, 3 web page). */
    public void setSplashAd(String link, int type) {
        synchronized (store) {
            store.splashLink = link;
            store.splashType = type;
        }
    }

    /** A user's nick and gender (1 male, 2 female) as the server holds them. */
    public String nick(long uid) {
        synchronized (store) {
            return store.user(uid).nick;
        }
    }

    public int gender(long uid) {
        synchronized (store) {
            return store.user(uid).gender;
        }
    }

    /** A user's profile as the app reads it (user/get): nick, avatar, birthStr, userDesc, emotion, privatePhoto... */
    public Map<String, Object> profile(long uid) {
        synchronized (store) {
            return store.userJson(store.user(uid), baseUrl());
        }
    }

    /** The uid a ticket was issued to (oauth/ticket), or 0. */
    public long uidOfTicket(String ticket) {
        synchronized (store) {
            Long uid = store.tickets.get(ticket);
            return uid == null ? 0 : uid;
        }
    }

    /** Creates a family owned by a user (the app has no call for it); returns its familyId. */
    public String createFamily(long ownerUid, String name) {
        synchronized (store) {
            return FamilyApi.create(store, ownerUid, name).familyId;
        }
    }

    /** Users in a room (entered with userroom/inV2 and not left), in order of entry. */
    public java.util.List<Long> roomMembers(long roomUid) {
        synchronized (store) {
            Store.Room room = store.rooms.get(roomUid);
            return room == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(room.members);
        }
    }

    /** Whether a user's room is open (room/open, not room/close). */
    public boolean roomOpen(long roomUid) {
        synchronized (store) {
            Store.Room room = store.rooms.get(roomUid);
            return room != null && room.valid;
        }
    }

    /** A mic seat of a room (-1 the owner's, 0..7): {uid on it or 0, posState (1 locked), micState (1 forbidden)}. */
    public long[] seat(long roomUid, int position) {
        synchronized (store) {
            Store.Mic m = store.room(roomUid).mics.get(position);
            return new long[]{m.uid, m.posState, m.micState};
        }
    }

    /** Uids a user follows. */
    public java.util.List<Long> following(long uid) {
        synchronized (store) {
            return new java.util.ArrayList<>(store.user(uid).following);
        }
    }

    /** Uids on a user's personal black list (user/userSetBlack). */
    public java.util.List<Long> blackList(long uid) {
        synchronized (store) {
            return new java.util.ArrayList<>(store.user(uid).blacklist);
        }
    }

    /** The title of a user's room while it is open, or null. */
    public String roomTitle(long ownerUid) {
        synchronized (store) {
            Store.Room r = store.rooms.get(ownerUid);
            return r == null || !r.valid ? null : r.title;
        }
    }

    /** The owner uid of the room a user is in now (userroom/inV2 .. outV2), or 0. */
    public long roomOfUser(long uid) {
        synchronized (store) {
            Store.User u = store.users.get(uid);
            return u == null ? 0 : u.inRoom;
        }
    }

    /** The operator grants a room PK: the owner's switch (pkSwitch 1, off) or infinite-PK rounds. */
    public void grantPk(long roomUid, boolean infinite) {
        synchronized (store) {
            Store.Room room = store.room(roomUid);
            room.pkSwitch = infinite ? 0 : 1;
            room.infinitePk = infinite;
        }
    }

    /** A room's PK: {pkSwitch, states (refreshed), red score, blue score, end}. */
    public long[] pk(long roomUid) {
        synchronized (store) {
            Store.Room room = store.room(roomUid);
            RoomPlayApi.refresh(room);
            return new long[]{room.pkSwitch, room.pkStates, GiftApi.total(room.pkRed), GiftApi.total(room.pkBlue), room.pkEnd};
        }
    }

    /** Whether a user has been shown the strong-push pop-up (activity/strongPush). */
    public boolean strongPushShown(long uid) {
        synchronized (store) {
            return store.strongPushed.contains(uid);
        }
    }

    /** NetEase's server side as the app's server calls it: friends (mutual follows), black-list and profile changes. */
    public interface ImServer {
        void friends(long uid, java.util.Set<Long> friends);

        void black(long uid, long target, boolean add);

        /** A user's IM profile: the name and avatar the user signed up with or changed to. */
        void user(long uid, String nick, String avatar);

        /** A custom message (attachment JSON {"first", "second", "data"}) from an account to a user or a chat room. */
        void custom(long from, long to, boolean chatRoom, String attachment);

        /** A chat room's info changed: NetEase tells the room (a chat-room-info-updated notification with this extension). */
        void roomInfoUpdated(long roomId, Map<String, Object> extension);
    }

    volatile ImServer im;

    /** The IM service the server tells (start links the IM stand-in of this process); without it the server tells none. */
    public void linkIm(ImServer im) {
        this.im = im;
    }

    /** Sends a custom IM message as the app's server has NetEase's server do (e.g. to the hall room or a user). */
    void imCustom(long from, long to, boolean chatRoom, int first, int second, Map<String, Object> data) {
        ImServer link = im;
        if (link != null) {
            link.custom(from, to, chatRoom, Http.GSON.toJson(Http.obj("first", first, "second", second, "data", data)));
        }
    }

    /** Has NetEase tell the room its info changed, as the app's server does on a room update: {"type": 1, "roomInfo": room JSON}. */
    void imRoomInfo(Store.Room room, String base) {
        ImServer link = im;
        if (link != null) {
            link.roomInfoUpdated(room.roomId, Http.obj("type", 1, "roomInfo", Http.GSON.toJson(store.roomJson(room, null, base))));
        }
    }

    /** Has NetEase send a user a notice (custom message) from an account, as the app's server does. */
    public void sendNotice(long from, long to, int first, int second, Map<String, Object> data) {
        imCustom(from, to, false, first, second, data);
    }

    /** Tells the IM service a user's name and avatar. */
    void imUser(Store.User u) {
        ImServer link = im;
        if (link != null) {
            link.user(u.uid, u.nick, u.avatar);
        }
    }

    /** Tells the IM service the friends (users following each other) of these users. */
    void imFriends(Store.User... users) {
        ImServer link = im;
        for (Store.User u : users) {
            if (u == null) {
                continue;
            }
            java.util.Set<Long> friends = new java.util.LinkedHashSet<>();
            for (long f : u.following) {
                Store.User x = store.users.get(f);
                if (x != null && x.following.contains(u.uid)) {
                    friends.add(f);
                }
            }
            if (link != null) {
                link.friends(u.uid, friends);
            }
        }
    }


    /** A user's "recommend home" setting as user/userSetRecommend stored it. */
    public int isRecommend(long uid) {
        synchronized (store) {
            return store.user(uid).isRecommend;
        }
    }

    /** The feedback texts the app sent (feedback), oldest first. */
    public java.util.List<Object> feedback() {
        synchronized (store) {
            java.util.List<Object> out = new java.util.ArrayList<>();
            store.feedback.forEach(f -> out.add(f.get("feedbackDesc")));
            return out;
        }
    }

    /** The uid being auctioned in a room (auction/start), or 0 when no auction runs. */
    public long auctionedUid(long roomUid) {
        synchronized (store) {
            Map<String, Object> a = store.room(roomUid).auction;
            return a == null ? 0 : ((Number) a.get("auctUid")).longValue();
        }
    }

    /** The uids with an open game websocket. */
    public java.util.Set<Long> gamePlayers() {
        return beanGame.players();
    }

    // ---------------------------------------------------------------- routing

    /** Registers a handler; "room/get" and "/room/get" are the same path. */
    void on(String path, Http.Handler h) {
        routes.put(norm(path), h);
    }

    private static String norm(String path) {
        String p = path.replaceAll("/+", "/");
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = norm(ex.getRequestURI().getRawPath());
            Http.Req req = new Http.Req(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders(), Http.readAll(ex.getRequestBody()));
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host == null ? baseUrl() : "http://" + host;
            req.base = base;
            Object out;
            Http.Handler h = routes.get(path);
            if (h == null) {
                h = prefixRoute(path);
            }
            try {
                if (h != null) {
                    synchronized (store) {
                        out = h.handle(req);
                    }
                } else if (WebPages.handles(path)) {
                    out = WebPages.page(path, req, base);
                } else {
                    System.out.println("[stub server] no endpoint: /" + path);
                    send(ex, 404, "application/json;charset=UTF-8",
                            Http.GSON.toJson(Http.fail(Http.NOT_FOUND, "接口不存在: /" + path)).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            } catch (Http.ApiError e) {
                out = Http.fail(e.code, e.getMessage());
            }
            if (out instanceof Http.Page) {
                send(ex, 200, "text/html;charset=UTF-8", ((Http.Page) out).html.getBytes(StandardCharsets.UTF_8));
            } else if (out instanceof byte[]) {
                send(ex, 200, WebPages.contentType(path), (byte[]) out);
            } else {
                send(ex, 200, "application/json;charset=UTF-8", Http.GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8",
                    Http.GSON.toJson(Http.fail(500, "服务器错误: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Paths with a trailing id ("car/car/goods/{id}") are registered as "car/car/goods/*". */
    private Http.Handler prefixRoute(String path) {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? null : routes.get(path.substring(0, slash) + "/*");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }
}
