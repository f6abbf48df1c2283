/*
 * Stand-in (Baidu ad SDK, not rebuilt): the activity in which that SDK shows its content pages.
 * No ad content is shown in this build, so nothing starts it; the app only tests for it.
 */
package com.baidu.mobads.sdk.api;

import android.app.Activity;

public class AppActivity extends Activity {
}
