/*
 * Deduplicates messages by uuid using an insertion-ordered set. The first sighting is recorded and
 * passes, and later ones are reported as duplicates. Once more than 500 ids are held, the oldest
 * is evicted; for example, the 501st new id pushes out the first.
 */
package com.evdeza.xchat_core.manager;

import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 过滤重复的聊天室消息（同一个 uuid 只处理一次），只记住最近的一批 uuid。
 */
public final class FilterSameMessageManager {

    private static final int MAX_SIZE = 500;
    private static final FilterSameMessageManager INSTANCE = new FilterSameMessageManager();

    private final Set<String> uuids = new LinkedHashSet<>();

    public static FilterSameMessageManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return true 表示这个 uuid 已经处理过（重复消息）；第一次见到时记下并返回 false
     */
    public synchronized boolean isIdenticalMessage(String uuid) {
        // Empty ids are never recorded and never count as duplicates.
        if (TextUtils.isEmpty(uuid)) {
            return false;
        }
        if (uuids.contains(uuid)) {
            return true;
        }
        uuids.add(uuid);
        if (uuids.size() > MAX_SIZE) {
            uuids.remove(uuids.iterator().next());
        }
        return false;
    }
}
