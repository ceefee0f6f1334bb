// Stands in for part of the app's own backend server: its in-memory state.
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static stubserver.Http.obj;

/**
 * The server's in-memory state and the JSON views the app's beans read. Every handler runs while
 * holding this object's lock (see StubServer), so plain collections are enough.
 */
final class Store {
    private final SecureRandom random = new SecureRandom();

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> accessTokens = new LinkedHashMap<>();
    final Map<String, Long> tickets = new LinkedHashMap<>();
    /** phone -> the SMS code last "sent" to it */
    final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** rooms by owner uid (room/get?uid=owner) */
    final Map<Long, Room> rooms = new LinkedHashMap<>();
    final Map<Long, Feed> feeds = new LinkedHashMap<>();
    final Map<String, Charge> charges = new LinkedHashMap<>();
    final Map<String, Long> redeemCodes = new LinkedHashMap<>();
    final List<Bill> bills = new ArrayList<>();
    final Map<String, FamilyApi.Family> families = new LinkedHashMap<>();
    /** invitation id -> {familyId, invited uid} */
    final Map<String, String[]> familyInvites = new LinkedHashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    final List<Map<String, Object>> shares = new ArrayList<>();
    final List<Map<String, Object>> tags = new ArrayList<>();
    /** home floating banners (api/floatwin/list); addressUrl/imageUrl are server paths */
    final List<Map<String, Object>> floatWins = new ArrayList<>();
    /** users who have been shown the strong-push pop-up (it shows once per user) */
    final Set<Long> strongPushed = new LinkedHashSet<>();
    final List<ChargeProd> chargeProds = new ArrayList<>();
    final List<WithdrawProd> withdrawProds = new ArrayList<>();
    final Map<Integer, Car> cars = new LinkedHashMap<>();
    final Map<Long, Ornament> ornaments = new LinkedHashMap<>();
    /** gift catalog: giftId -> gift (box prizes land in the back pack as gifts) */
    final Map<Integer, Gift> gifts = new LinkedHashMap<>();
    /** the rooms' box entries an operator switches on (box/switch): gold eggs / gold star, diamond box / illusion */
    boolean goldBoxOn = true, diamondBoxOn;
    /** room messages fetched over http (event/msg): event id -> custom attachment JSON, in order of writing */
    final Map<String, String> imEvents = new LinkedHashMap<>();
    /** draws, PK and auction outcomes */
    final java.util.Random draws = new java.util.Random();
    final List<Map<String, Object>> stats = new ArrayList<>();
    /** decoration purchases and gifts: {buyer uid, target uid, ornament id, gold, time} */
    final List<long[]> decorationBills = new ArrayList<>();
    /** diamonds -> gold when exchanging (also sent in client/init as exchangeGoldRate) */
    final double exchangeGoldRate = 1.0;
    /** the release every client must update to (client/update), or null while the installed one is current */
    Map<String, Object> forcedUpdate;
    /** the splash ad's link and type client/init hands out (type 0: no ad; an operator sets one) */
    String splashLink = "";
    int splashType = 0;

    private long nextUid = 100001;
    private long nextRoomId = 6000001;
    private long nextId = 1;

    Store() {
        String[] tagNames = {"交友", "电台", "K歌", "男神", "女神"};
        for (int i = 0; i < tagNames.length; i++) {
            tags.add(obj("id", i + 1, "name", tagNames[i], "type", 1));
        }
        chargeProds.add(new ChargeProd("1", "60金币", 6, 60, 0));
        chargeProds.add(new ChargeProd("2", "300金币", 30, 300, 10));
        chargeProds.add(new ChargeProd("3", "980金币", 98, 980, 50));
        chargeProds.add(new ChargeProd("4", "2980金币", 298, 2980, 200));
        withdrawProds.add(new WithdrawProd("1", "提现10元", 100, 10));
        withdrawProds.add(new WithdrawProd("2", "提现50元", 500, 50));
        withdrawProds.add(new WithdrawProd("3", "提现100元", 1000, 100));
        addGift(1, "玫瑰", 1, 60);
        addGift(2, "棒棒糖", 10, 25);
        addGift(3, "跑车", 100, 10);
        addGift(4, "城堡", 1000, 5);
        addCar(1, "小跑车", 300, 7);
        addCar(2, "豪华轿车", 1200, 30);
        addOrnament(1, "萌猫头饰", 2, 200, 7);
        addOrnament(2, "星光头饰", 2, 600, 30);
        addOrnament(3, "金色座驾", 1, 900, 30);
    }

    private void addGift(int id, String name, int goldPrice, int chance) {
        Gift g = new Gift();
        g.giftId = id;
        g.giftName = name;
        g.goldPrice = goldPrice;
        g.chance = chance;
        gifts.put(id, g);
    }

    private void addCar(int id, String name, long price, int days) {
        Car c = new Car();
        c.id = id;
        c.name = name;
        c.price = price;
        c.renewPrice = price;
        c.days = days;
        cars.put(id, c);
    }

    private void addOrnament(long id, String name, int classify, int goldNum, int days) {
        Ornament o = new Ornament();
        o.id = id;
        o.name = name;
        o.classify = classify;
        o.goldNum = goldNum;
        o.days = days;
        ornaments.put(id, o);
    }

    // ---------------------------------------------------------------- entities

    static final class User {
        long uid;
        long papaNo;
        String phone;
        /** the login password exactly as the app sent it (DES + Base64 on the app side) */
        String password;
        /** the payment password exactly as sent */
        String payPwd;
        String nick;
        String avatar = "";
        int gender = 1;
        long birth;
        String signture = "";
        String userDesc = "";
        String region = "";
        String userVoice;
        int voiceDura;
        int emotion;
        int isRecommend;
        double gold;
        double diamonds;
        long experAmount;
        long charmAmount;
        long createAt = System.currentTimeMillis();
        boolean newUser = true;
        String netEaseToken;
        /** "type:unionid" of a WeChat/QQ login */
        String thirdKey;
        String bankAccount;
        String bankAccountName;
        final List<Map<String, Object>> photos = new ArrayList<>();
        final Set<Long> following = new LinkedHashSet<>();
        final Set<Long> blacklist = new LinkedHashSet<>();
        /** carId -> expiry (ms) */
        final Map<Integer, Long> cars = new LinkedHashMap<>();
        int carInUse;
        /** ornament id -> expiry (ms) */
        final Map<Long, Long> ornaments = new LinkedHashMap<>();
        long headwearInUse;
        /** ornament id of the car decoration in use (mall), 0 none */
        long carOrnamentInUse;
        int pods;
        /** giftId -> count in the back pack */
        final Map<Integer, Integer> backpack = new LinkedHashMap<>();
        /** box type -> keys held */
        final Map<Integer, Integer> boxKeys = new LinkedHashMap<>();
        final List<Map<String, Object>> boxRecords = new ArrayList<>();
        /** red packet balance (yuan) */
        double redPacket;
        /** owner uid of the room the user is in, 0 when in none */
        long inRoom;
    }

    static final class Gift {
        int giftId;
        String giftName;
        int goldPrice;
        /** weight when drawn from a box */
        int chance;
    }

    static final class Mic {
        final int position;
        int posState;
        int micState;
        long uid;

        Mic(int position) {
            this.position = position;
        }
    }

    static final class Room {
        long roomId;
        long uid;
        int type;
        String title;
        String roomDesc = "";
        String backPic = "";
        String roomPwd = "";
        String roomTag = "";
        int tagId;
        String coverUrl = "";
        String colorUrl = "";
        String notice = "";
        boolean valid;
        boolean hasAnimationEffect = true;
        int audioQuality;
        boolean charmOpen = true;
        long createAt;
        final Set<Long> members = new LinkedHashSet<>();
        final Set<Long> managers = new LinkedHashSet<>();
        final Set<Long> blacklist = new LinkedHashSet<>();
        /** members muted by LIMITED (禁言) */
        final Set<Long> muted = new LinkedHashSet<>();
        final TreeMap<Integer, Mic> mics = new TreeMap<>();
        /** uid -> charm received in this room */
        final Map<Long, Long> charm = new LinkedHashMap<>();
        /** PK room: 0 none, 1 granted (owner's switch off), 2 on (a PK room) */
        int pkSwitch;
        /** PK: 0 off, 1 booked, 2 running, 3 ended; start/end in ms; num = PK length chosen */
        int pkStates;
        long pkStart;
        long pkEnd;
        String pkNum = "";
        boolean infinitePk;
        Map<String, Object> auction;
        /** uid -> dragon balls drawn in this room */
        final Map<Long, List<Integer>> dragonBalls = new LinkedHashMap<>();
        /** uid -> gold spent in this room */
        final Map<Long, Long> contribution = new LinkedHashMap<>();
        /** PK in progress: sender uid -> gold given to the red (teamType 1) / blue (teamType 2) team */
        final Map<Long, Long> pkRed = new LinkedHashMap<>();
        final Map<Long, Long> pkBlue = new LinkedHashMap<>();

        Room() {
            for (int i = -1; i < 8; i++) {
                mics.put(i, new Mic(i));
            }
        }

        Mic micOf(long who) {
            for (Mic m : mics.values()) {
                if (m.uid == who) {
                    return m;
                }
            }
            return null;
        }
    }

    static final class Feed {
        long id;
        long uid;
        int stickType;
        List<String> resources = new ArrayList<>();
        String descriptive = "";
        String coverAddress = "";
        long createdAt;
        final Set<Long> likes = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
        /** sender uid -> gold of the gifts given on this post */
        final Map<Long, Long> gifts = new LinkedHashMap<>();
    }

    static final class Comment {
        long id;
        long feedStickId;
        long uid;
        long reciveUid;
        String content;
        int reviewType;
        long createdAt;
    }

    static final class Charge {
        String orderId;
        long uid;
        String chargeProdId;
        String payChannel;
        int money;
        long gold;
        /** 1 unpaid (waiting), 2 paid, 3 failed -- the codes ChargeActivity.onGetChargeResult reads */
        int status = 1;
        long createAt;
    }

    static final class Bill {
        long uid;
        /** "charge", "withdraw", "exchange", "redeem", "buy", "gift" (received), "giftSend", "redpacket" */
        String type;
        double gold;
        double diamonds;
        double money;
        String showStr;
        long recordTime;
    }

    static final class ChargeProd {
        final String id;
        final String name;
        final int money;
        final int gold;
        final int giftGold;

        ChargeProd(String id, String name, int money, int gold, int giftGold) {
            this.id = id;
            this.name = name;
            this.money = money;
            this.gold = gold;
            this.giftGold = giftGold;
        }
    }

    static final class WithdrawProd {
        final String id;
        final String name;
        final double diamonds;
        final double money;

        WithdrawProd(String id, String name, double diamonds, double money) {
            this.id = id;
            this.name = name;
            this.diamonds = diamonds;
            this.money = money;
        }
    }

    static final class Car {
        int id;
        String name;
        long price;
        long renewPrice;
        int days;
        /** 1 on sale, 0 off the shelf */
        int status = 1;
    }

    static final class Ornament {
        long id;
        String name;
        /** 1 座驾, 2 头饰 (UserDressUpInfoBean, Decoration) */
        int classify;
        int goldNum;
        int days;
        boolean isSell = true;
    }

    // ---------------------------------------------------------------- ids, tokens

    String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    String smsCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    long nextId() {
        return nextId++;
    }

    User newUser(String phone) {
        User u = new User();
        u.uid = nextUid++;
        u.papaNo = 10000000 + u.uid;
        u.phone = phone;
        u.nick = "用户" + u.papaNo;
        u.netEaseToken = token();
        users.put(u.uid, u);
        return u;
    }

    Room newRoom(long owner) {
        Room r = new Room();
        r.roomId = nextRoomId++;
        r.uid = owner;
        r.createAt = System.currentTimeMillis();
        rooms.put(owner, r);
        return r;
    }

    User byPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    User user(long uid) {
        User u = users.get(uid);
        if (u == null) {
            throw new Http.ApiError(Http.NOT_FOUND, "用户不存在");
        }
        return u;
    }

    Room room(long ownerUid) {
        Room r = rooms.get(ownerUid);
        if (r == null) {
            throw new Http.ApiError(Http.NOT_FOUND, "房间不存在");
        }
        return r;
    }

    /** The user a ticket belongs to, or null. */
    User byTicket(String ticket) {
        Long uid = ticket == null ? null : tickets.get(ticket);
        return uid == null ? null : users.get(uid);
    }

    /**
     * The caller of a call that sends a ticket: the ticket must be valid and, where the call also
     * sends uid, belong to that uid.
     */
    User self(Http.Req r) {
        String ticket = r.has("ticket") ? r.s("ticket") : r.header("ticket");
        User u = byTicket(ticket);
        if (u == null) {
            throw new Http.ApiError(Http.NEED_LOGIN, "登录已过期，请重新登录");
        }
        if (r.has("uid") && r.l("uid", 0) != u.uid) {
            throw new Http.ApiError(Http.NEED_LOGIN, "无权操作该用户");
        }
        return u;
    }

    /**
     * The caller of a call that sends no ticket: a ticket if one comes anyway (parameter or header),
     * else the uid header, else the named parameter.
     */
    User actor(Http.Req r, String uidParam) {
        String ticket = r.has("ticket") ? r.s("ticket") : r.header("ticket");
        if (ticket != null && !ticket.isEmpty()) {
            User u = byTicket(ticket);
            if (u == null) {
                throw new Http.ApiError(Http.NEED_LOGIN, "登录已过期，请重新登录");
            }
            return u;
        }
        String h = r.header("uid");
        if (h != null && !h.isEmpty()) {
            return user(Long.parseLong(h.trim()));
        }
        if (uidParam != null && r.has(uidParam)) {
            return user(r.l(uidParam, 0));
        }
        throw new Http.ApiError(Http.NEED_LOGIN, "请先登录");
    }

    void bill(User u, String type, double gold, double diamonds, double money, String showStr) {
        Bill b = new Bill();
        b.uid = u.uid;
        b.type = type;
        b.gold = gold;
        b.diamonds = diamonds;
        b.money = money;
        b.showStr = showStr;
        b.recordTime = System.currentTimeMillis();
        bills.add(b);
    }

    /** Takes gold for a purchase: 2103 when the balance is short. */
    void spendGold(User u, double gold, String what) {
        spendGold(u, gold, what, "buy");
    }

    void spendGold(User u, double gold, String what, String billType) {
        if (u.gold < gold) {
            throw new Http.ApiError(Http.NOT_ENOUGH_MONEY, "余额不足");
        }
        u.gold -= gold;
        u.experAmount += (long) gold;
        bill(u, billType, -gold, 0, 0, what);
    }

    // ---------------------------------------------------------------- JSON views

    static int level(long amount) {
        return 1 + (int) Math.min(59, amount / 1000);
    }

    Map<String, Object> levelJson(User u, String base) {
        int exper = level(u.experAmount);
        int charm = level(u.charmAmount);
        return obj("experLevelSeq", exper, "experLevelName", "Lv." + exper, "experAmount", u.experAmount,
                "experLevelGrp", "" + (exper / 10 + 1), "experUrl", base + "/static/img/level/exper" + exper + ".png",
                "charmLevelSeq", charm, "charmLevelName", "Lv." + charm, "charmAmount", u.charmAmount,
                "charmLevelGrp", "" + (charm / 10 + 1), "charmUrl", base + "/static/img/level/charm" + charm + ".png");
    }

    long fansCount(long uid) {
        long n = 0;
        for (User x : users.values()) {
            if (x.following.contains(uid)) {
                n++;
            }
        }
        return n;
    }

    /** UserInfo as user/bean/UserInfo reads it. */
    Map<String, Object> userJson(User u, String base) {
        Map<String, Object> m = obj("uid", u.uid, "papaNo", u.papaNo, "nick", u.nick, "avatar", u.avatar,
                "gender", u.gender, "birth", u.birth, "birthStr", birthStr(u.birth), "signture", u.signture,
                "userVoice", u.userVoice, "voiceDura", u.voiceDura, "followNum", (long) u.following.size(),
                "fansNum", fansCount(u.uid), "fortune", (long) u.experAmount, "defUser", 1, "newUser", u.newUser,
                "region", u.region, "userDesc", u.userDesc, "privatePhoto", u.photos, "hasPrettyPapaNo", false,
                "isBindPhone", u.phone != null && !u.phone.isEmpty(), "isBindPaymentPwd", u.payPwd != null,
                "isBindPasswd", u.password != null, "isRecommend", u.isRecommend, "emotion", u.emotion,
                "userLevelVo", levelJson(u, base), "phone", u.phone, "createTime", u.createAt);
        Car car = u.carInUse == 0 ? null : cars.get(u.carInUse);
        if (car != null) {
            m.put("carport", carJson(car, u, base));
        }
        Ornament hw = u.headwearInUse == 0 ? null : ornaments.get(u.headwearInUse);
        if (hw != null) {
            m.put("userHeadwear", obj("headwearId", hw.id, "headwearName", hw.name, "pic", ornamentPic(hw, base)));
            m.put("ornamentsId", hw.id);
            m.put("ornamentsUrl", base + "/static/img/ornament" + hw.id + ".svga");
        }
        Ornament drive = u.carOrnamentInUse == 0 ? null : ornaments.get(u.carOrnamentInUse);
        if (drive != null) {
            m.put("driverId", drive.id);
            m.put("driverUrl", base + "/static/img/ornament" + drive.id + ".svga");
        }
        return m;
    }

    static String birthStr(long birth) {
        if (birth == 0) {
            return "";
        }
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(birth));
    }

    /**
     * Seconds between the room's mic pollings (room/getMics): seat changes reach the room through them, as this
     * server sends no IM queue updates.
     */
    static final int HEARTBEAT_SECONDS = 2;

    /** RoomInfo as room/bean/RoomInfo reads it (note its tag key is "toomTag"). */
    Map<String, Object> roomJson(Room r, User viewer, String base) {
        User owner = users.get(r.uid);
        return obj("uid", r.uid, "roomId", r.roomId, "roomUid", r.uid, "title", r.title, "type", r.type,
                "roomDesc", r.roomDesc, "backPic", r.backPic, "valid", r.valid, "operatorStatus", r.valid ? 1 : 2,
                "toomTag", r.roomTag, "tagId", r.tagId, "onlineNum", r.members.size(),
                "hasPassword", r.roomPwd != null && !r.roomPwd.isEmpty(), "roomPwd", r.roomPwd,
                "manager", viewer != null && r.managers.contains(viewer.uid),
                "papaNo", owner == null ? 0 : owner.papaNo, "homeowner", r.notice,
                "avatar", owner == null ? "" : owner.avatar, "nick", owner == null ? "" : owner.nick,
                "gender", owner == null ? 0 : owner.gender,
                "hasAnimationEffect", r.hasAnimationEffect, "audioQuality", r.audioQuality, "isCharm", r.charmOpen,
                "coverUrl", r.coverUrl, "colorUrl", r.colorUrl, "officeUser", 0, "pkSwitch", r.pkSwitch, "infinitePkSwitch", r.infinitePk,
                "giftBoxEnable", true, "heartbeatTime", HEARTBEAT_SECONDS);
    }

    List<Map<String, Object>> micsJson(Room r, String base) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Mic m : r.mics.values()) {
            User u = m.uid == 0 ? null : users.get(m.uid);
            out.add(obj("position", m.position, "posState", m.posState, "micState", m.micState,
                    "user", u == null ? null : userJson(u, base)));
        }
        return out;
    }

    /** CarInfo's codes: 3 the owner can use it, 2 the owner's has expired, 1 off the shelf, 0 neither. */
    private static int carStatus(Car c, Long expire) {
        return expire != null ? (expire > System.currentTimeMillis() ? 3 : 2) : c.status != 1 ? 1 : 0;
    }

    Map<String, Object> carJson(Car c, User owner, String base) {
        Long expire = owner == null ? null : owner.cars.get(c.id);
        int remaining = expire == null ? 0 : (int) Math.max(0, (expire - System.currentTimeMillis() + 86399999L) / 86400000L);
        return obj("id", c.id, "name", c.name, "pic", base + "/static/img/car" + c.id + ".png",
                "effect", base + "/static/img/car" + c.id + ".svga", "price", c.price, "renewPrice", c.renewPrice,
                "days", c.days, "status", carStatus(c, expire), "expireDate", remaining,
                "using", owner != null && owner.carInUse == c.id ? 1 : 0, "isGive", false);
    }

    static String ornamentPic(Ornament o, String base) {
        return base + "/static/img/ornament" + o.id + ".png";
    }

    Map<String, Object> feedJson(Feed f, User viewer, String base) {
        User u = users.get(f.uid);
        boolean follows = viewer != null && viewer.following.contains(f.uid);
        return obj("id", f.id, "uid", f.uid, "nick", u == null ? "" : u.nick, "avatar", u == null ? "" : u.avatar,
                "experUrl", u == null ? null : levelJson(u, base).get("experUrl"),
                "charmUrl", u == null ? null : levelJson(u, base).get("charmUrl"),
                "attentionBol", follows, "thumbsUpStr", f.likes.size(), "descriptive", f.descriptive,
                "reviewCountStr", f.comments.size(), "coverAddress", f.coverAddress, "stickType", f.stickType,
                "feedLikedStatus", viewer != null && f.likes.contains(viewer.uid) ? 1 : 0,
                "resourceAddress", f.resources, "createdAt", f.createdAt, "ranks", feedRanks(f));
    }

    /** Who gave the most gifts on a post, as Dynamic.ranks (RankUserInfo) reads it. */
    List<Map<String, Object>> feedRanks(Feed f) {
        List<Map.Entry<Long, Long>> list = new ArrayList<>(f.gifts.entrySet());
        list.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<Long, Long> e : list) {
            User u = users.get(e.getKey());
            if (u != null) {
                out.add(obj("uid", u.uid, "headUrl", u.avatar, "papaNo", String.valueOf(u.papaNo), "nick", u.nick));
            }
        }
        return out;
    }

    Map<String, Object> commentJson(Comment c) {
        User u = users.get(c.uid);
        User to = c.reciveUid == 0 ? null : users.get(c.reciveUid);
        return obj("id", c.id, "feedStickId", c.feedStickId, "uid", c.uid, "content", c.content,
                "reviewType", c.reviewType, "createdAt", c.createdAt / 1000,
                "nick", u == null ? "" : u.nick, "avatar", u == null ? "" : u.avatar, "papaNo", u == null ? 0 : u.papaNo,
                "reciveUid", c.reciveUid, "reciveNick", to == null ? null : to.nick,
                "reciveAvatar", to == null ? null : to.avatar, "recivePapaNo", to == null ? 0 : to.papaNo);
    }

    Map<String, Object> giftJson(Gift g, String base) {
        return obj("giftId", g.giftId, "giftName", g.giftName, "goldPrice", g.goldPrice, "giftType", 2,
                "giftUrl", base + "/static/img/gift" + g.giftId + ".png", "hasVggPic", false);
    }

    Map<String, Object> walletJson(User u) {
        return obj("uid", u.uid, "goldNum", u.gold, "diamondNum", u.diamonds, "depositNum", 0);
    }
}
