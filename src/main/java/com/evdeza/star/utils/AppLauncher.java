/*
 * Resolves a package's launch intent through the package manager; null when the package has no
 * launchable activity.
 */
package com.evdeza.star.utils;

import android.content.Intent;
import android.content.pm.PackageManager;

public final class AppLauncher {

    public static Intent getLaunchIntent(String pkgName) {
        PackageManager pm = ActivityStack.getContext().getPackageManager();
        return pm.getLaunchIntentForPackage(pkgName);
    }

}
