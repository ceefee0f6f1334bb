// Stands in for part of the app's own backend server: its family calls.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.Http.ApiError;
import stubserver.Http.Req;
import stubserver.Store.User;

import static stubserver.Http.obj;
import static stubserver.Http.ok;

/**
 * Families: lists and search, detail, the user's family, members, invitations, applying,
 * quitting, kicking, editing (FamilyModel). The app has no call that creates a family, so
 * families are made with StubServer.createFamily. roleStatus: 1 owner, 3 member;
 * enterStatus 1 when the caller belongs to the family.
 */
final class FamilyApi {
    static final int NOT_MEMBER = 1701;
    static final int IN_FAMILY = 1702;

    static final class Family {
        String familyId;
        long familyNo;
        String familyName;
        String familyIcon = "";
        String familyNotice = "";
        long ownerUid;
        int verifyType;
        double familyMoney;
        final Set<Long> members = new LinkedHashSet<>();
        /** uid -> application text */
        final Map<Long, String> applies = new LinkedHashMap<>();
    }

    private FamilyApi() {
    }

    static Family create(Store st, long ownerUid, String name) {
        User owner = st.user(ownerUid);
        if (familyOf(st, owner.uid) != null) {
            throw new ApiError(IN_FAMILY, "已加入家族");
        }
        Family f = new Family();
        f.familyNo = 1000 + st.families.size() + 1;
        f.familyId = String.valueOf(f.familyNo);
        f.familyName = name;
        f.ownerUid = owner.uid;
        f.members.add(owner.uid);
        st.families.put(f.familyId, f);
        return f;
    }

    static void register(StubServer s) {
        Store st = s.store;

        s.on("/family/list", r -> ok(page(st, new ArrayList<>(st.families.values()), r)));
        s.on("/family/family/search", r -> {
            String key = r.s("key", "");
            List<Family> hits = new ArrayList<>();
            for (Family f : st.families.values()) {
                if (f.familyName.contains(key) || String.valueOf(f.familyNo).equals(key)) {
                    hits.add(f);
                }
            }
            return ok(page(st, hits, r));
        });
        s.on("/family/square", r -> {
            List<Object> list = new ArrayList<>();
            for (Family f : st.families.values()) {
                list.add(json(st, f, viewer(st, r), r));
            }
            return ok(obj("banners", new ArrayList<>(), "familys", list));
        });
        s.on("/family/familyInfo", r -> ok(json(st, family(st, r.s("familyId")), viewer(st, r), r)));
        s.on("/family/detail", r -> ok(json(st, family(st, r.s("familyId")), viewer(st, r), r)));
        // the caller's family; an empty object (no familyId) when in none
        // the family customer-service contacts: none are configured on this server
        s.on("/family/customservice", r -> ok(obj("services", new ArrayList<>())));
        s.on("/family/userFamily", r -> {
            User u = st.user(r.l("uid", 0));
            Family f = familyOf(st, u.uid);
            return ok(f == null ? obj() : json(st, f, u, r));
        });
        s.on("/family/allFamilymembers", r -> ok(members(st, family(st, r.s("familyId")), "", r)));
        s.on("/family/familymember", r -> ok(members(st, family(st, r.s("familyId")), r.s("key", ""), r)));

        s.on("/family/apply", r -> {
            User u = st.actor(r, "uid");
            Family f = family(st, r.s("familyId"));
            if (familyOf(st, u.uid) != null) {
                throw new ApiError(IN_FAMILY, "已加入家族");
            }
            if (f.verifyType == 0) {
                f.members.add(u.uid);
            } else {
                f.applies.put(u.uid, r.s("content", ""));
            }
            return ok(null);
        });
        s.on("/family/invite", r -> {
            User u = st.actor(r, "uid");
            Family f = familyOf(st, u.uid);
            if (f == null || f.ownerUid != u.uid) {
                throw new ApiError(RoomApi.NO_RIGHT, "只有族长可以邀请");
            }
            User target = st.user(r.l("targetId", 0));
            String id = String.valueOf(st.nextId());
            st.familyInvites.put(id, new String[]{f.familyId, String.valueOf(target.uid)});
            return ok(null);
        });
        // type 1 accepts, anything else declines
        s.on("/family/invitation/accept", r -> {
            User u = st.actor(r, "uid");
            String[] inv = st.familyInvites.get(r.s("inviteId", ""));
            if (inv == null || !inv[1].equals(String.valueOf(u.uid))) {
                throw new ApiError(Http.NOT_FOUND, "邀请不存在");
            }
            st.familyInvites.remove(r.s("inviteId"));
            if (r.i("type", 1) == 1) {
                if (familyOf(st, u.uid) != null) {
                    throw new ApiError(IN_FAMILY, "已加入家族");
                }
                family(st, inv[0]).members.add(u.uid);
            }
            return ok(null);
        });
        s.on("family/quit", r -> {
            User u = st.actor(r, "uid");
            Family f = family(st, r.s("familyId"));
            if (!f.members.contains(u.uid)) {
                throw new ApiError(NOT_MEMBER, "不是家族成员");
            }
            if (f.ownerUid == u.uid) {
                throw new ApiError(RoomApi.NO_RIGHT, "族长不能退出家族");
            }
            f.members.remove(u.uid);
            return ok("退出成功");
        });
        s.on("/family/kick", r -> {
            User u = st.actor(r, "uid");
            Family f = familyOf(st, u.uid);
            if (f == null || f.ownerUid != u.uid) {
                throw new ApiError(RoomApi.NO_RIGHT, "只有族长可以踢人");
            }
            long target = r.l("targetId", 0);
            if (target == u.uid || !f.members.remove(target)) {
                throw new ApiError(NOT_MEMBER, "不是家族成员");
            }
            return ok("已移出家族");
        });
        s.on("/family/modify", r -> {
            User u = st.actor(r, "uid");
            Family f = family(st, r.s("familyId"));
            if (f.ownerUid != u.uid) {
                throw new ApiError(RoomApi.NO_RIGHT, "只有族长可以修改");
            }
            f.familyName = r.s("familyName", f.familyName);
            f.familyIcon = r.s("inputfile", f.familyIcon);
            f.verifyType = r.i("verifyType", f.verifyType);
            return ok(json(st, f, u, r));
        });
        s.on("/family/charm/rank", r -> {
            List<Family> all = new ArrayList<>(st.families.values());
            all.sort((a, b) -> Integer.compare(b.members.size(), a.members.size()));
            return ok(page(st, all, r));
        });
    }

    static Family familyOf(Store st, long uid) {
        for (Family f : st.families.values()) {
            if (f.members.contains(uid)) {
                return f;
            }
        }
        return null;
    }

    private static Family family(Store st, String id) {
        Family f = id == null ? null : st.families.get(id);
        if (f == null) {
            throw new ApiError(Http.NOT_FOUND, "家族不存在");
        }
        return f;
    }

    private static User viewer(Store st, Req r) {
        try {
            return st.actor(r, "uid");
        } catch (ApiError e) {
            return null;
        }
    }

    private static Map<String, Object> json(Store st, Family f, User viewer, Req r) {
        boolean in = viewer != null && f.members.contains(viewer.uid);
        return obj("familyId", f.familyId, "familyNo", f.familyNo, "familyName", f.familyName,
                "familyIcon", f.familyIcon, "familyNotice", f.familyNotice, "familyOwnerUid", f.ownerUid,
                "memberCount", f.members.size(), "enterStatus", in ? 1 : 0,
                "roleStatus", !in ? 0 : viewer.uid == f.ownerUid ? 1 : 3, "familyMoney", f.familyMoney,
                "moneyName", "家族币", "verifyType", f.verifyType);
    }

    private static Map<String, Object> page(Store st, List<Family> list, Req r) {
        User v = viewer(st, r);
        List<Object> out = new ArrayList<>();
        for (Family f : Http.page(list, r.i("page", 1), r.i("pageSize", 20))) {
            out.add(json(st, f, v, r));
        }
        return obj("familys", out, "count", list.size());
    }

    private static Map<String, Object> members(Store st, Family f, String key, Req r) {
        List<User> hits = new ArrayList<>();
        for (long m : f.members) {
            User u = st.user(m);
            if (key.isEmpty() || u.nick.contains(key) || String.valueOf(u.papaNo).equals(key)) {
                hits.add(u);
            }
        }
        List<Object> out = new ArrayList<>();
        for (User u : Http.page(hits, r.i("page", 1), r.i("pageSize", 20))) {
            out.add(obj("uid", u.uid, "nick", u.nick, "avatar", u.avatar, "gender", u.gender, "papaNo", u.papaNo,
                    "roleStatus", u.uid == f.ownerUid ? 1 : 3));
        }
        return obj("members", out, "count", hits.size());
    }
}
