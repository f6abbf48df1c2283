/*
 * Replacement (maker SDK, not served): the pure feed's set-up. The pure feed is the news feed
 * without personalisation, task extras or the host's detail pages (see PureInfoFragment).
 */
package com.smart.system.pureinfo;

import android.app.Application;
import android.util.Log;

public class PureInfoSdk {
    private static final PureInfoSdk INSTANCE = new PureInfoSdk();

    public static PureInfoSdk getInstance() {
        return INSTANCE;
    }

    public void init(Application application, PureInfoConfig config) {
        Log.d("PureInfoSdk", "init channel:" + config.channel + ", version:" + config.versionName
                + ", package:" + config.packageName);
    }
}
