/*
 * Shows a two-button dialog whose content card gets a rounded background set in code. Close and
 * reward each dismiss the dialog and then call the optional callback.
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

public class TwoButtonDialog {

    public static void showTwoButtonDialog(@NonNull Context context, @Nullable TwoButtonCallback callback) {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.diapop_two_button, null);
        View btnClose = contentView.findViewById(R.id.btnClose);
        View btnReward = contentView.findViewById(R.id.btnReward);
        View bgLayout = contentView.findViewById(R.id.cvContent);
        // 0xfff9fc99 is an opaque ARGB colour, and 2 is the radius argument passed to
        // ActivityUtils.setRoundedBackground.
        ActivityUtils.setRoundedBackground(bgLayout, 0xfff9fc99, 2);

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
     * get follows btnReward and close follows btnClose, each after dismiss; a null callback means
     * the buttons only dismiss.
     */
    public interface TwoButtonCallback {
        void get();

        void close();
    }
}
