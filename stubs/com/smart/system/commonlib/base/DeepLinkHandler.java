// Replacement for the maker's commonlib, written for this project.
package com.smart.system.commonlib.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.Nullable;

import com.smart.system.commonlib.browser.BrowserActivity;

/**
 * Handles the deep link that reached the main page, once per intent: a link with a web "url"
 * parameter opens that page in the in-app browser.
 */
public class DeepLinkHandler {
    private static final String TAG = "DeepLinkHandler";
    private static final String EXTRA_HANDLED = "commonlib_deeplink_handled";

    public void handleLaunch(Activity activity) {
        handle(activity, activity.getIntent());
    }

    public void handleNewIntent(Activity activity, @Nullable Intent intent) {
        handle(activity, intent);
    }

    private void handle(Activity activity, @Nullable Intent intent) {
        Uri uri = intent != null ? intent.getData() : null;
        if (uri == null || intent.getBooleanExtra(EXTRA_HANDLED, false)) {
            return;
        }
        intent.putExtra(EXTRA_HANDLED, true);
        String url = uri.isHierarchical() ? uri.getQueryParameter("url") : null;
        Log.d(TAG, "handle " + uri + ", url:" + url);
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            BrowserActivity.start(activity, url);
        }
    }
}
