// Stands in for part of the app's own backend server: test hooks on its room state.
package stubserver;

import java.util.ArrayList;
import java.util.Map;

/**
 * Test hooks for room management (managers, black list, members, notice, settings): what the server now
 * holds for a room.
 */
public final class RoomExtrasHooks {
    private RoomExtrasHooks() {
    }

    /** room/get's answer for the owner's room plus "members", "managers" and "blacklist" (uid lists); null if none. */
    public static Map<String, Object> room(StubServer s, long ownerUid) {
        synchronized (s.store) {
            Store.Room room = s.store.rooms.get(ownerUid);
            if (room == null) {
                return null;
            }
            Map<String, Object> m = s.store.roomJson(room, null, s.baseUrl());
            m.put("members", new ArrayList<>(room.members));
            m.put("managers", new ArrayList<>(room.managers));
            m.put("blacklist", new ArrayList<>(room.blacklist));
            return m;
        }
    }
}
