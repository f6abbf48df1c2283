// Replacement for the maker's commonlib, written for this project.
package com.smart.system.commonlib.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class IntentUtil {

    /** Opens the link in the app that handles it; false when there is none. */
    public static boolean openDeeplink(Activity activity, String deeplink) {
        if (TextUtils.isEmpty(deeplink)) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink)));
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w("IntentUtil", "no app for " + deeplink);
            return false;
        }
    }
}
