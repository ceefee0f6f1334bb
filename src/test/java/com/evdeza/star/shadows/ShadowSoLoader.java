package com.evdeza.star.shadows;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's device has no native library folder (ApplicationInfo.nativeLibraryDir is null) and can load no
 * Android .so files, so SoLoader's set-up of its library sources is left out here.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    public static void init(Context context, boolean nativeExopackage) {
    }

    /** Fresco.initialize's call. */
    @Implementation
    public static void init(Context context, int flags) {
    }
}
