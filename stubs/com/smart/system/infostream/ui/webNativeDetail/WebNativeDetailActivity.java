/*
 * Replacement (maker SDK, not served): the feed's native detail page. This replacement shows the
 * item's page in the same WebView page as the web detail (see BaseDetailActivity); the host app's
 * subclass is opened.
 */
package com.smart.system.infostream.ui.webNativeDetail;

import com.smart.system.infostream.ui.BaseDetailActivity;

public class WebNativeDetailActivity extends BaseDetailActivity {
    protected static final String TAG = "WebNativeDetailActivity";
}
