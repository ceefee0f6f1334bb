/*
 * Null-or-empty checks for collections, maps and object arrays, each treating null as empty. The
 * array overload takes only object arrays, not primitive ones such as int[].
 */
package com.evdeza.star.libcommon.utils;

import java.util.Collection;
import java.util.Map;

/**
 * 集合判空
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }
}
