// Replacement for the maker's commonlib, written for this project.
package com.smart.system.commonlib.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.smart.system.commonlib.BooleanUtil;

/**
 * Receives a deep link and hands it to the main page: to the live one through onNewIntent,
 * else to a new one through the launch intent, whose onCreate reads it. Before the user has
 * agreed, the app is opened without the link.
 */
public abstract class BaseDeepLinkHandlerActivity extends Activity {
    private static final String TAG = "DeepLinkHandler";

    protected abstract boolean isUserAuthorized();

    @Nullable
    protected abstract Activity getMainActivity();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        boolean authorized = isUserAuthorized();
        Activity main = getMainActivity();
        Log.d(TAG, "onCreate uri:" + uri + ", authorized:" + authorized + ", main:" + main);
        Intent intent;
        if (authorized && !BooleanUtil.isActivityDestroyed(main)) {
            intent = new Intent(this, main.getClass());
        } else {
            intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        }
        if (intent != null) {
            if (authorized) {
                intent.setData(uri);
                if (getIntent().getExtras() != null) {
                    intent.putExtras(getIntent().getExtras());
                }
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        finish();
    }
}
