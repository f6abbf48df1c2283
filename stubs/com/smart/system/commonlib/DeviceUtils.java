// Replacement for the maker's commonlib, written for this project.
package com.smart.system.commonlib;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtils {

    /** The device IMEI, or "" where the system does not give it to apps (Android 10 and later). */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm != null ? tm.getImei() : null;
            return imei != null ? imei : "";
        } catch (RuntimeException e) {
            // SecurityException without the phone permission, or no telephony at all.
            return "";
        }
    }
}
