/*
 * Replacement (maker SDK, not served): the feed's user id, made once on this device and kept.
 */
package com.smart.system.infostream.baiducpu;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CpuNativeDataLoader {
    public static String getUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("smart_info_stream", Context.MODE_PRIVATE);
        String userId = prefs.getString("cpu_user_id", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cpu_user_id", userId).apply();
        }
        return userId;
    }
}
