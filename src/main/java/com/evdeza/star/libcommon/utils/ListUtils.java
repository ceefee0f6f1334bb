/*
 * Null counts as empty; isListEmpty is another name that delegates to isEmpty.
 */
package com.evdeza.star.libcommon.utils;

import java.util.Collection;

/**
 * 列表判空
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isListEmpty(Collection<?> list) {
        return isEmpty(list);
    }
}
