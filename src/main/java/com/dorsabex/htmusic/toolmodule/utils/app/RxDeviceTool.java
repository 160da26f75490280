/*
 * Reads the app's own version name and version code from the package manager, falling back to an
 * empty name or to 0 when the lookup fails, and to an empty name when none is set.
 */
package com.dorsabex.htmusic.toolmodule.utils.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class RxDeviceTool {
    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersionNo(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // This null is what both getters turn into their defaults.
            return null;
        }
    }
}
