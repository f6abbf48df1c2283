// Replacement for the maker's commonlib, written for this project.
package com.smart.system.commonlib;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

public class AppInfoUtils {

    /** The app's own version code, or -1 when the package manager does not know it. */
    public static long getVersionCode(Context context) {
        try {
            return PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
