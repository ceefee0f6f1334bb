/*
 * Static cache settings: a directory path under the storage root, computed once, and a mutable
 * switch.
 */
package com.evdeza.star.libcommon.config;

import com.evdeza.star.utils.StorageUtils;

import java.io.File;

public final class CacheConfig {
    public static final String cacheDir = StorageUtils.getRootPath() + "luban_cache" + File.separator;
    public static boolean enabled = true;
}
