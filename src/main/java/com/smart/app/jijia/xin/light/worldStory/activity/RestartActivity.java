/*
 * Restarts the app by launching its own launcher intent with the existing task cleared, then
 * finishes itself.
 */
package com.smart.app.jijia.xin.light.worldStory.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;

public class RestartActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //重新启动程序
        DebugLogUtil.d("RestartActivity", "onCreate" );
        // The launcher intent carries NEW_TASK, so adding CLEAR_TASK removes every activity in the
        // existing task before the entry screen opens.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
