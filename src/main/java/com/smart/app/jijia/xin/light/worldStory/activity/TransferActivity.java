/*
 * Acts as an invisible relay: startActivity packs one or more deeplinks into an intent, and
 * onCreate hands each to CommonUtils.startAppByUri in array order, then finishes at once whatever
 * the outcome.
 */
package com.smart.app.jijia.xin.light.worldStory.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;

public class TransferActivity extends Activity {
    public static void startActivity(Context context, String... deeplinks) {
        DebugLogUtil.e("TransferActivity", "startActivity context:%s, deeplinks:%s", context, deeplinks);
        Intent intent = new Intent();
        intent.setClass(context, TransferActivity.class);
        intent.putExtra("deeplinks", deeplinks);
        // On Android, starting an activity from a non-Activity context such as the application
        // requires FLAG_ACTIVITY_NEW_TASK; an Activity caller keeps its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        DebugLogUtil.d("TransferActivity", "onCreate intent:" + intent);
        if (intent != null) {
            String[] deeplinks = intent.getStringArrayExtra("deeplinks");
            DebugLogUtil.d("TransferActivity", "deeplinks:" + deeplinks);
            if (deeplinks != null) {
                for (int i = 0; i < deeplinks.length; i++) {
                    String deeplink = deeplinks[i];
                    // Each result is only logged; a failed deeplink does not stop the later ones
                    // from being tried.
                    boolean ret = CommonUtils.startAppByUri(this, deeplink);
                    DebugLogUtil.d("TransferActivity", "ret:" + ret + ", deeplink:" + deeplink);
                }
            }
        }
        // Runs on every path, including a null intent or a missing extra, so the relay never stays
        // on screen.
        finish();
    }
}
