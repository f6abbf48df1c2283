/*
 * Shows a cancelable feedback prompt. Only the positive button runs the callback, with null, while
 * the cancel button and back navigation simply close it.
 */
package com.smart.app.jijia.xin.light.worldStory.ui;

import android.app.Activity;

import com.smart.system.commonlib.Callback;

public class WeChatContactDialog {

    public static void show(Activity activity, Callback<Void> callback) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setMessage("您有什么建议来微信和我们说说吧～");
        // The dialog is dismissed before the callback runs, so it is already gone when the
        // callback acts.
        builder.setPositiveButton("启动微信", (dialogInterface, which) -> {
            dialogInterface.dismiss();
            Callback.call(callback, null);
        });
        builder.setNegativeButton("取消", (dialogInterface, which) -> {
            dialogInterface.dismiss();
        });
        builder.setCancelable(true);
        builder.create().show();
    }
}
