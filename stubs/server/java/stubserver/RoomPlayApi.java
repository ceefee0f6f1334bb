// Stands in for part of the app's own backend server: its room-play calls (PK, auctions, dragon balls).
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Http.ApiError;
import stubserver.Store.Room;
import stubserver.Store.User;

import static stubserver.Http.obj;
import static stubserver.Http.ok;

/**
 * Room plays: PK switch and booking, auctions, dragon balls (RequestService room PK calls,
 * AuctionModel, room/Api dragonBall). The owner-only PK calls send no room: the caller's own
 * room is meant, so they need the caller's ticket.
 */
final class RoomPlayApi {
    private RoomPlayApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        s.on("/room/findPkSwitch", r -> {
            Room room = st.room(r.l("roomUid", 0));
            refresh(room);
            return ok(obj("states", room.pkStates, "start", room.pkStart, "end", room.pkEnd,
                    "now", System.currentTimeMillis(), "num", room.pkNum));
        });
        // the owner's PK switch of a room granted PK: on makes it a PK room, off also ends its PK
        s.on("/room/roomOwnerSetPkSwitch", r -> {
            Room room = st.room(st.actor(r, null).uid);
            if (room.pkSwitch == 0) {
                throw new ApiError(Http.BAD_PARAM, "未开通PK房功能");
            }
            room.pkSwitch = room.pkSwitch == 2 ? 1 : 2;
            if (room.pkSwitch == 2) {
                return ok("PK已开启");
            }
            room.pkStates = 0;
            return ok("PK已关闭");
        });
        s.on("/room/roomOwnerPkSubscribe", r -> {
            Room room = st.room(st.actor(r, null).uid);
            long start = r.l("start", 0);
            if (start <= 0) {
                throw new ApiError(Http.BAD_PARAM, "请选择开播时间");
            }
            room.pkStates = 1;
            room.pkStart = start;
            room.pkEnd = start + r.l("num", 0) * 60000L;
            room.pkNum = r.s("num", "");
            return ok("预约成功");
        });
        s.on("/room/roomOwnerCancelOrder", r -> {
            Room room = st.room(st.actor(r, null).uid);
            refresh(room);
            if (room.pkStates != 1 && room.pkStates != 2) {
                throw new ApiError(Http.BAD_PARAM, "没有预约");
            }
            room.pkStates = 0;
            return ok("已取消预约");
        });
        // an infinite-PK room: ends the round running and starts the next, num minutes long
        s.on("room/roomOwnerInfinitePkSwitchPk", r -> {
            Room room = st.room(st.actor(r, null).uid);
            if (!room.infinitePk) {
                throw new ApiError(Http.BAD_PARAM, "未开通无限PK");
            }
            startPk(room);
            room.pkNum = r.s("num", room.pkNum);
            room.pkStart = System.currentTimeMillis();
            room.pkEnd = room.pkStart + r.l("num", 0) * 60000L;
            return ok(String.valueOf(room.uid));
        });
        // scores: gifts sent to each team while the PK runs (GiftApi)
        s.on("/room/findPkData", r -> {
            Room room = st.room(r.l("roomUid", 0));
            return ok(obj("blueTotal", GiftApi.total(room.pkBlue), "redTotal", GiftApi.total(room.pkRed),
                    "blueRankList", GiftApi.topAvatars(st, room.pkBlue, r), "redRankList", GiftApi.topAvatars(st, room.pkRed, r)));
        });

        s.on("auction/start", r -> {
            User u = st.self(r);
            Room room = st.room(r.l("roomUid", 0));
            if (!RoomApi.isAdmin(room, u)) {
                throw new ApiError(RoomApi.NO_RIGHT, "没有权限");
            }
            if (room.auction != null) {
                throw new ApiError(Http.BAD_PARAM, "竞拍正在进行");
            }
            User target = st.user(r.l("auctUid", 0));
            room.auction = obj("auctId", st.nextId(), "roomUid", room.uid, "auctUid", target.uid, "curMaxUid", 0L,
                    "auctMoney", r.l("auctMoney", 0), "servDura", r.i("servDura", 0),
                    "minRaiseMoney", r.i("minRaiseMoney", 0), "auctDesc", r.s("auctDesc", ""), "rivals", new ArrayList<>());
            return ok(room.auction);
        });
        s.on("auction/finish", r -> {
            User u = st.self(r);
            Room room = st.room(r.l("roomUid", 0));
            Map<String, Object> a = room.auction;
            if (a == null || ((Number) a.get("auctId")).longValue() != r.l("auctId", 0)) {
                throw new ApiError(Http.NOT_FOUND, "竞拍不存在");
            }
            if (!RoomApi.isAdmin(room, u)) {
                throw new ApiError(RoomApi.NO_RIGHT, "没有权限");
            }
            room.auction = null;
            return ok(a);
        });

        s.on("dragonBall/gen", r -> {
            User u = st.actor(r, "uid");
            Room room = st.room(r.l("roomUid", 0));
            List<Integer> balls = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                balls.add(1 + st.draws.nextInt(7));
            }
            room.dragonBalls.put(u.uid, balls);
            return ok(obj("uid", u.uid, "dragonBalls", balls, "msg", ""));
        });
        s.on("dragonBall/clear", r -> {
            User u = st.actor(r, "uid");
            st.room(r.l("roomUid", 0)).dragonBalls.remove(u.uid);
            return ok("ok");
        });
    }

    /** A booked PK starts when its time comes and ends at its end. */
    static void refresh(Room room) {
        if (room.pkStates == 1 && room.pkStart <= System.currentTimeMillis()) {
            startPk(room);
        }
        if (room.pkStates == 2 && room.pkEnd > 0 && room.pkEnd <= System.currentTimeMillis()) {
            room.pkStates = 3;
        }
    }

    /** A new PK starts from 0 : 0. */
    private static void startPk(Room room) {
        room.pkStates = 2;
        room.pkRed.clear();
        room.pkBlue.clear();
    }
}
