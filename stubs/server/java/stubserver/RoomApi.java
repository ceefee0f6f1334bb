// Stands in for part of the app's own backend server: its room calls.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.Http.ApiError;
import stubserver.Http.Req;
import stubserver.Store.Mic;
import stubserver.Store.Room;
import stubserver.Store.User;

import static stubserver.Http.obj;
import static stubserver.Http.ok;

/**
 * Rooms: open/close/get, entering and leaving, settings, mic seats, managers, black list,
 * online members, charm and contribution rankings, hall checks (RoomCoreImpl, AvRoomModel,
 * RoomSettingModel, CharmValueSettigModel, RoomContributeListModel, HomePartyModel,
 * RequestService). A room is keyed by its owner's uid, as room/get?uid= is.
 */
final class RoomApi {
    static final int ROOM_CLOSED = 1401;
    static final int WRONG_ROOM_PWD = 1402;
    static final int IN_BLACKLIST = 1403;
    static final int NO_RIGHT = 1404;
    static final int SEAT_TAKEN = 1405;
    static final int SEAT_LOCKED = 1406;

    /** the public hall's chat room (a NIM chat room id) */
    static final long HALL_ROOM_NUM = 80000001L;
    /** words checked by hall/checkCharacter */
    private static final List<String> SENSITIVE = Arrays.asList("赌博", "色情", "毒品", "代充");

    private RoomApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        s.on("room/get", r -> {
            Room room = st.rooms.get(r.l("uid", 0));
            return ok(room == null ? null : st.roomJson(room, viewer(st, r), r.base));
        });
        s.on("userroom/get", r -> {
            User u = st.user(r.l("uid", 0));
            Room room = u.inRoom == 0 ? null : st.rooms.get(u.inRoom);
            return ok(room == null ? null : st.roomJson(room, u, r.base));
        });

        s.on("room/open", r -> {
            User u = st.self(r);
            Room room = st.rooms.get(u.uid);
            if (room == null) {
                room = st.newRoom(u.uid);
            }
            room.valid = true;
            room.type = r.i("type", room.type == 0 ? 3 : room.type);
            room.title = r.s("title", room.title == null ? u.nick + "的房间" : room.title);
            room.roomDesc = r.s("roomDesc", room.roomDesc);
            room.backPic = r.s("backPic", room.backPic);
            room.roomPwd = r.s("roomPwd", room.roomPwd);
            return ok(st.roomJson(room, u, r.base));
        });

        s.on("room/close", r -> {
            User u = st.self(r);
            Room room = st.room(u.uid);
            room.valid = false;
            for (long m : room.members) {
                User x = st.users.get(m);
                if (x != null && x.inRoom == room.uid) {
                    x.inRoom = 0;
                }
            }
            room.members.clear();
            for (Mic m : room.mics.values()) {
                m.uid = 0;
            }
            return ok("关闭成功");
        });

        s.on("userroom/inV2", r -> {
            User u = st.self(r);
            Room room = st.room(r.l("roomUid", 0));
            if (!room.valid) {
                throw new ApiError(ROOM_CLOSED, "房间已关闭");
            }
            if (room.blacklist.contains(u.uid)) {
                throw new ApiError(IN_BLACKLIST, "你已被管理员拉黑，无法进入该房间");
            }
            boolean needPwd = room.roomPwd != null && !room.roomPwd.isEmpty() && room.uid != u.uid;
            if (needPwd && !room.roomPwd.equals(r.s("pwd"))) {
                throw new ApiError(WRONG_ROOM_PWD, "房间密码错误");
            }
            if (u.inRoom != 0 && u.inRoom != room.uid) {
                leave(st, st.rooms.get(u.inRoom), u);
            }
            room.members.add(u.uid);
            u.inRoom = room.uid;
            return ok(st.roomJson(room, u, r.base));
        });

        s.on("userroom/outV2", r -> {
            User u = st.self(r);
            leave(st, st.room(r.l("roomUid", 0)), u);
            return ok("退出成功");
        });

        s.on("room/update", r -> {
            User u = st.self(r);
            Room room = update(st.room(u.uid), r);
            s.imRoomInfo(room, r.base);
            return ok(st.roomJson(room, u, r.base));
        });
        s.on("room/updateByAdmin", r -> {
            User u = st.self(r);
            Room room = st.room(r.l("roomUid", 0));
            requireAdmin(room, u);
            s.imRoomInfo(update(room, r), r.base);
            return ok(st.roomJson(room, u, r.base));
        });
        s.on("room/update/coverUrl", r -> {
            Room room = st.room(r.l("roomUid", 0));
            checkAdminIfKnown(st, room, r);
            room.coverUrl = r.s("coverUrl", "");
            return ok("设置成功");
        });
        s.on("room/update/colorUrl", r -> {
            Room room = st.room(r.l("roomUid", 0));
            checkAdminIfKnown(st, room, r);
            room.colorUrl = r.s("colorUrlMax", "");
            return ok("设置成功");
        });
        s.on("room/getColorUrls", r -> {
            List<Object> out = new ArrayList<>();
            String[] names = {"默认", "星空", "晚霞"};
            for (int i = 0; i < names.length; i++) {
                out.add(obj("id", i + 1, "colorName", names[i], "colorUrl", r.base + "/static/img/color" + (i + 1) + ".png",
                        "colorUrlMax", r.base + "/static/img/color" + (i + 1) + "_max.png"));
            }
            return ok(out);
        });
        s.on("room/updateRoomNotice", r -> {
            Room room = st.room(r.l("roomUid", 0));
            User u = st.actor(r, "uid");
            requireAdmin(room, u);
            room.notice = r.s("homeowner", "");
            s.imRoomInfo(room, r.base);
            return ok("设置成功");
        });

        // mic seats: -1 is the owner's seat, 0..7 the others
        s.on("room/getMics", r -> ok(st.micsJson(st.room(r.l("roomUid", 0)), r.base)));
        s.on("room/polling", r -> {
            Room room = st.room(r.l("roomUid", 0));
            return ok(obj("mics", st.micsJson(room, r.base), "onlineNum", room.members.size()));
        });
        s.on("room/upMic", r -> {
            Room room = st.room(r.l("roomUid", 0));
            User actor = st.actor(r, "uid");
            long target = r.l("targetUid", actor.uid);
            int index = r.i("index", 0);
            if (target != actor.uid) {
                requireAdmin(room, actor);
            }
            if (!room.members.contains(target) && target != room.uid) {
                throw new ApiError(Http.BAD_PARAM, "该用户不在房间内");
            }
            Mic seat = room.mics.get(index);
            if (seat == null || (index == -1 && target != room.uid)) {
                throw new ApiError(Http.BAD_PARAM, "麦位不存在");
            }
            if (seat.uid != 0 && seat.uid != target) {
                throw new ApiError(SEAT_TAKEN, "该麦位已有人");
            }
            if (seat.posState == 1 && target == actor.uid && !isAdmin(room, actor)) {
                throw new ApiError(SEAT_LOCKED, "该麦位已被锁");
            }
            Mic old = room.micOf(target);
            if (old != null) {
                old.uid = 0;
            }
            seat.uid = target;
            return ok(st.micsJson(room, r.base));
        });
        s.on("room/downMic", r -> {
            Room room = st.room(r.l("roomUid", 0));
            User actor = st.actor(r, "uid");
            long target = r.l("targetUid", actor.uid);
            if (target != actor.uid) {
                requireAdmin(room, actor);
            }
            Mic seat = room.micOf(target);
            if (seat != null) {
                seat.uid = 0;
            }
            return ok(st.micsJson(room, r.base));
        });
        // type posState (1 locked) or micState (1 muted)
        s.on("room/setMicInfo", r -> {
            Room room = st.room(r.l("roomUid", 0));
            checkAdminIfKnown(st, room, r);
            Mic seat = room.mics.get(r.i("index", 0));
            if (seat == null) {
                throw new ApiError(Http.BAD_PARAM, "麦位不存在");
            }
            String type = r.need("type");
            if ("posState".equals(type)) {
                seat.posState = r.i("value", 0);
                if (seat.posState == 1 && seat.uid != 0 && seat.uid != room.uid) {
                    seat.uid = 0;
                }
            } else if ("micState".equals(type)) {
                seat.micState = r.i("value", 0);
            } else {
                throw new ApiError(Http.BAD_PARAM, "type错误");
            }
            return ok(st.micsJson(room, r.base));
        });

        // member identity: MANAGER makes a manager, TEMPORARY a temporary member (no lasting manager: the card's
        // 移除管理员 sends it after room/delManager), LIMITED mutes (禁言)
        s.on("room/setRoomMic", r -> {
            Room room = st.room(r.l("roomUid", 0));
            User actor = st.actor(r, "uid");
            requireAdmin(room, actor);
            User target = st.user(r.l("targetUid", 0));
            String type = r.need("type");
            if ("MANAGER".equals(type) || "TEMPORARY".equals(type)) {
                requireOwner(room, actor);
                if ("MANAGER".equals(type)) {
                    room.managers.add(target.uid);
                } else {
                    room.managers.remove(target.uid);
                }
            } else if ("LIMITED".equals(type)) {
                room.muted.add(target.uid);
            } else {
                throw new ApiError(Http.BAD_PARAM, "type错误");
            }
            return ok(obj("roomUid", room.uid, "targetUid", target.uid, "type", type));
        });
        s.on("room/setManager", r -> {
            Room room = st.room(r.l("roomUid", 0));
            User actor = viewer(st, r);
            if (actor != null) {
                requireOwner(room, actor);
            }
            room.managers.add(st.user(r.l("target", 0)).uid);
            return ok("设置成功");
        });
        s.on("room/delManager", r -> {
            Room room = st.room(r.l("roomUid", 0));
            requireOwner(room, st.actor(r, "uid"));
            room.managers.remove(r.l("target", 0));
            return ok("取消成功");
        });
        s.on("room/manager/list", r -> {
            Room room = st.room(r.l("roomUid", 0));
            List<Object> out = new ArrayList<>();
            for (long m : room.managers) {
                out.add(st.userJson(st.user(m), r.base));
            }
            return ok(out);
        });

        // room black list: uid is the user put on / taken off the list
        s.on("api/roomblack/add", r -> {
            Room room = st.room(r.l("roomUid", 0));
            checkAdminIfKnown(st, room, r);
            User target = st.user(r.l("uid", 0));
            if (target.uid == room.uid) {
                throw new ApiError(NO_RIGHT, "不能拉黑房主");
            }
            room.blacklist.add(target.uid);
            room.managers.remove(target.uid);
            leave(st, room, target);
            return ok("拉黑成功");
        });
        s.on("api/roomblack/delete", r -> {
            Room room = st.room(r.l("roomUid", 0));
            checkAdminIfKnown(st, room, r);
            room.blacklist.remove(r.l("uid", 0));
            return ok("移除成功");
        });
        s.on("api/roomblack/page", r -> {
            Room room = st.room(r.l("roomUid", 0));
            List<Object> out = new ArrayList<>();
            for (long b : Http.page(new ArrayList<>(room.blacklist), r.i("page", 1), r.i("pageSize", 20))) {
                User u = st.user(b);
                out.add(obj("uid", u.uid, "papaNo", u.papaNo, "nick", u.nick, "avatar", u.avatar));
            }
            return ok(obj("result", out, "count", room.blacklist.size()));
        });

        s.on("room/getOnlineUsers", r -> {
            Room room = st.room(r.l("roomUid", 0));
            List<Object> out = new ArrayList<>();
            for (long m : Http.page(new ArrayList<>(room.members), r.i("page", 1), r.i("pageSize", 50))) {
                User u = st.user(m);
                out.add(obj("uid", u.uid, "nick", u.nick, "avatar", u.avatar, "gender", u.gender,
                        "expirLevel", String.valueOf(Store.level(u.experAmount)),
                        "charmLevel", String.valueOf(Store.level(u.charmAmount)),
                        "isOwner", u.uid == room.uid, "isAdmin", room.managers.contains(u.uid),
                        "isOnMic", room.micOf(u.uid) != null));
            }
            return ok(out);
        });

        // charm: what seated users received in this room; the switch shows or hides it
        s.on("room/charm", r -> {
            Room room = st.room(r.l("roomUid", 0));
            List<Object> grades = new ArrayList<>();
            String[] names = {"萌新", "人气", "明星"};
            long[] from = {0, 1000, 10000};
            for (int i = 0; i < names.length; i++) {
                grades.add(obj("range", from[i] + "-" + (i + 1 < from.length ? from[i + 1] - 1 : "∞"), "name", names[i],
                        "manPicUrl", r.base + "/static/img/charm_m" + i + ".png",
                        "femalePicUrl", r.base + "/static/img/charm_f" + i + ".png"));
            }
            return ok(obj("status", room.charmOpen ? 1 : 0, "describe", "魅力值为房间内收到的礼物价值",
                    "createAt", room.createAt / 1000, "list", grades));
        });
        s.on("room/charm/switch", r -> {
            Room room = st.room(r.l("roomUid", 0));
            requireAdmin(room, st.actor(r, "uid"));
            room.charmOpen = r.l("isShow", 1) == 1;
            return ok(obj("status", room.charmOpen ? 1 : 0, "message", room.charmOpen ? "已开启" : "已关闭"));
        });
        s.on("room/charmList", r -> {
            Room room = st.room(r.l("roomUid", 0));
            List<Object> out = new ArrayList<>();
            if (room.charmOpen) {
                for (Mic m : room.mics.values()) {
                    if (m.uid != 0) {
                        out.add(obj("uid", m.uid, "charisma", room.charm.getOrDefault(m.uid, 0L)));
                    }
                }
            }
            return ok(out);
        });

        s.on("room/getTopThree", r -> {
            Room room = st.room(r.l("roomUid", 0));
            List<Object> out = new ArrayList<>();
            for (Map.Entry<Long, Long> e : ranked(room)) {
                if (out.size() == 3) {
                    break;
                }
                out.add(st.userJson(st.user(e.getKey()), r.base));
            }
            return ok(out);
        });
        s.on("/room/rankings/summary", r -> ok(contribution(st, st.room(r.l("roomUid", 0)), 1, 3, r)));
        s.on("/room/rankings", r -> ok(contribution(st, st.room(r.l("roomUid", 0)), r.i("page", 1), r.i("pageSize", 20), r)));

        s.on("box/switch", r -> {
            st.actor(r, null); // uid is the room owner's, the ticket the viewer's
            return ok(obj("goldSwitch", st.goldBoxOn, "diamondSwitch", st.diamondBoxOn, "gold", "金币宝箱", "diamond", "钻石宝箱",
                    "hatGameBol", false, "hatSealGift", false));
        });

        // chat hall
        s.on("hall/conf/find", r -> ok(obj("hallRoomNum", HALL_ROOM_NUM, "speakGrade", 1, "speakWordNum", 100, "speakInterval", 3)));
        s.on("hall/chacracterStatus", r -> ok(obj("forbidden", false, "forbiddenEndTime", 0L, "checkWords", true,
                "sensitiveSecond", 0L, "sensitiveTips", "")));
        s.on("hall/checkCharacter", r -> {
            String words = r.s("checkWords", "");
            for (String w : SENSITIVE) {
                if (words.contains(w)) {
                    return ok(obj("sensitive", true, "message", "内容包含敏感词：" + w));
                }
            }
            return ok(obj("sensitive", false, "message", ""));
        });
        s.on("gift/seal/unexpire", r -> ok(new ArrayList<>()));
    }

    private static Room update(Room room, Req r) {
        if (r.has("title")) {
            room.title = r.s("title");
        }
        if (r.params.containsKey("roomDesc")) {
            room.roomDesc = r.s("roomDesc");
        }
        if (r.params.containsKey("roomPwd")) {
            room.roomPwd = r.s("roomPwd", "");
        }
        if (r.has("roomTag")) {
            room.roomTag = r.s("roomTag");
        }
        if (r.has("tagId")) {
            room.tagId = r.i("tagId", room.tagId);
        }
        if (r.has("hasAnimationEffect")) {
            room.hasAnimationEffect = r.b("hasAnimationEffect", true);
        }
        if (r.has("audioQuality")) {
            room.audioQuality = r.i("audioQuality", room.audioQuality);
        }
        return room;
    }

    static void leave(Store st, Room room, User u) {
        if (room == null) {
            return;
        }
        room.members.remove(u.uid);
        Mic m = room.micOf(u.uid);
        if (m != null) {
            m.uid = 0;
        }
        if (u.inRoom == room.uid) {
            u.inRoom = 0;
        }
    }

    private static User viewer(Store st, Req r) {
        try {
            return st.actor(r, null);
        } catch (ApiError e) {
            return null;
        }
    }

    static boolean isAdmin(Room room, User u) {
        return u.uid == room.uid || room.managers.contains(u.uid);
    }

    private static void requireAdmin(Room room, User u) {
        if (!isAdmin(room, u)) {
            throw new ApiError(NO_RIGHT, "没有权限");
        }
    }

    private static void requireOwner(Room room, User u) {
        if (u.uid != room.uid) {
            throw new ApiError(NO_RIGHT, "只有房主可以操作");
        }
    }

    /** Calls that send no caller: when the caller is known anyway (ticket header), it must be an admin. */
    private static void checkAdminIfKnown(Store st, Room room, Req r) {
        User u = viewer(st, r);
        if (u != null) {
            requireAdmin(room, u);
        }
    }

    private static List<Map.Entry<Long, Long>> ranked(Room room) {
        List<Map.Entry<Long, Long>> list = new ArrayList<>(room.contribution.entrySet());
        list.sort(Comparator.comparingLong(e -> -e.getValue()));
        return list;
    }

    private static Map<String, Object> contribution(Store st, Room room, int page, int pageSize, Req r) {
        long total = 0;
        for (long v : room.contribution.values()) {
            total += v;
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Long, Long> e : Http.page(ranked(room), page, pageSize)) {
            User u = st.user(e.getKey());
            out.add(obj("uid", u.uid, "nick", u.nick, "avatar", u.avatar, "goldAmount", e.getValue(),
                    "experUrl", st.levelJson(u, r.base).get("experUrl")));
        }
        return obj("totalAmount", total, "rankings", out);
    }
}
