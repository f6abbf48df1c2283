/*
 * Reads the user agent once and returns the kept value on every later call. Being synchronized,
 * two first calls at the same time read it only once.
 */
package com.smart.app.jijia.xin.light.worldStory.utils;

import android.content.Context;
import android.webkit.WebSettings;

public class UserAgentUtils {
    private static String userAgent;

    /** The WebView's user agent, or the VM's when no WebView is available. */
    public static synchronized String getUserAgent(Context context) {
        if (userAgent == null) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (RuntimeException e) {
                // A missing http.agent property falls back to empty text, so the kept value is
                // never null and the lookup is not retried.
                userAgent = System.getProperty("http.agent", "");
            }
        }
        return userAgent;
    }
}
