// Stand-in for the maker's OAID module, written for this project: with no OAID service here, it gives an anonymous per-install id.
package com.smart.system.commonlib.util.oaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.smart.system.commonlib.Callback;

import java.util.UUID;

public class OAIdUtils {
    private static volatile String oaid;

    /** The id fetched by requestOaid, or "" before that. */
    public static String getOaid() {
        return oaid != null ? oaid : "";
    }

    /** Fetches the id and hands it to the callback on the main thread. */
    public static void requestOaid(Context context, final Callback<String> callback) {
        SharedPreferences prefs = context.getSharedPreferences("commonlib_oaid", Context.MODE_PRIVATE);
        String id = prefs.getString("oaid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", id).apply();
        }
        oaid = id;
        new Handler(Looper.getMainLooper()).post(callback.setArg(id));
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean isSupportOaidDevice() {
        return isSupported();
    }
}
