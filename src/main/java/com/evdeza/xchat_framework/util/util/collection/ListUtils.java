/*
 * Null-safe emptiness check for any Collection, where null counts as empty.
 */
package com.evdeza.xchat_framework.util.util.collection;

import java.util.Collection;

/**
 * 集合工具
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
