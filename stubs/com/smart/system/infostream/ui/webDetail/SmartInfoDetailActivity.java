/*
 * Replacement (maker SDK, not served): the feed's web detail page (see BaseDetailActivity). The
 * pure feed opens it as it is; the host app's subclass is opened for its feeds.
 */
package com.smart.system.infostream.ui.webDetail;

import com.smart.system.infostream.ui.BaseDetailActivity;

public class SmartInfoDetailActivity extends BaseDetailActivity {
    protected static final String TAG = "SmartInfoDetailActivity";
}
