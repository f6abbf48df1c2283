/*
 * Replacement (maker SDK, not served): the news feed's entry point. It builds feed widgets and
 * keeps the personal recommendation setting, which the feed sends with each list request.
 */
package com.smart.system.infostream;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SmartInfoStream {
    static final String PREFS = "smart_info_stream";
    private static final SmartInfoStream INSTANCE = new SmartInfoStream();
    /**
     * Null until the host sets it in this process; the stored value holds until then.
     */
    private static Boolean personalRecommend;

    public static SmartInfoStream getInstance() {
        return INSTANCE;
    }

    /**
     * This build is never under an app market's audit, so reward and ad entries stay on.
     */
    public static boolean isAppMarketAuditMode() {
        return false;
    }

    public static boolean isAppMarketAuditMode(boolean refresh) {
        return false;
    }

    public static void setPersonalRecommend(boolean on) {
        personalRecommend = on;
    }

    /**
     * A value set in this process is stored here, since setPersonalRecommend has no context.
     */
    static boolean isPersonalRecommend(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (personalRecommend == null) {
            return prefs.getBoolean("personal_recommend", true);
        }
        prefs.edit().putBoolean("personal_recommend", personalRecommend).apply();
        return personalRecommend;
    }

    public ISmartInfoWidget inflateView(Activity activity, SmartInfoWidgetParams params) {
        return new SmartInfoWidget(activity, params);
    }
}
