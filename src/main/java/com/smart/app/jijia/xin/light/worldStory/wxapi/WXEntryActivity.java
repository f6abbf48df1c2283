/*
 * Every delivery, whether at creation or as a new intent to an existing instance, is handed to
 * WeChatAuthManager, and the activity then finishes, so it never stays on screen.
 */
package com.smart.app.jijia.xin.light.worldStory.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.smart.app.jijia.xin.light.worldStory.t.WeChatAuthManager;

/**
 * WeChat opens <package>.wxapi.WXEntryActivity with its reply to a request; the reply goes to
 * WeChatAuthManager and the page closes at once.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatAuthManager.getInstance().handleIntent(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery.
        setIntent(intent);
        WeChatAuthManager.getInstance().handleIntent(intent);
        finish();
    }
}
