/*
 * Shows a confirm dialog whose confirm button gets a rounded solid background set in code. Close
 * and confirm each dismiss the dialog and then notify an optional callback.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.ui.CustomViewDialog;
import com.smart.app.jijia.xin.light.worldStory.utils.ActivityUtils;

public class ConfirmDialog {

    /**
     * callback may be null; then each button only dismisses the dialog.
     */
    public static void showConfirmDialog(@NonNull Context context, @Nullable ConfirmCallback callback) {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.diapop_confirm, null);
        View btnClose = contentView.findViewById(R.id.btnClose);
        View btnReward = contentView.findViewById(R.id.btnConfirm);
        // The colour is opaque ARGB. The last argument is the corner radius in pixels.
        ActivityUtils.setRoundedBackground(btnReward,0xff12bf14,200);

        CustomViewDialog.Builder builder = new CustomViewDialog.Builder(context);
        builder.setContentView(contentView);
        // Back is disabled. Outside-touch behaviour is not set here, so it follows
        // CustomViewDialog's default.
        builder.setCancelable(false);
        CustomViewDialog dialog = builder.create();
        dialog.show();
        btnClose.setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.close();
            }
        });
        btnReward.setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.get();
            }
        });
    }

    /**
     * get follows the confirm button and close follows the close button, both called after
     * dismiss.
     */
    public interface ConfirmCallback {

        void get();

        void close();
    }
}
