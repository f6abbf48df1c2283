/*
 * Shows a dialog with a formatted amount and two buttons. Each button first dismisses the dialog
 * and then calls the matching method of an optional callback. Back and outside touches are both
 * turned off, so the buttons are the only way out.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.ui.CustomViewDialog;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;

import java.util.Locale;

public class AmountDialog {

    /**
     * amount is an int that passes through CommonUtils.percentToFloat before display. callback may
     * be null, in which case the buttons only dismiss.
     */
    public static void showAmountDialog(@NonNull Context context, int amount, @Nullable AmountCallback callback) {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.diapop_amount, null);
        View btnClose = contentView.findViewById(R.id.btnClose);
        View btnGet = contentView.findViewById(R.id.tvAction);
        TextView tvAmount = contentView.findViewById(R.id.tvAmount);

        // amount goes through CommonUtils.percentToFloat and always prints with two decimals.
        // Because it uses the default locale, the decimal separator can be a comma on some
        // devices.
        tvAmount.setText(String.format(Locale.getDefault(), "%.2f", CommonUtils.percentToFloat(amount)));

        CustomViewDialog.Builder builder = new CustomViewDialog.Builder(context);
        builder.setContentView(contentView);
        // Both flags are off, so the user must pick one of the two buttons.
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        CustomViewDialog dialog = builder.create();
        dialog.show();
        btnClose.setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.close();
            }
        });
        btnGet.setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.get();
            }
        });
    }

    /**
     * get answers the action button and close answers the close button, each called after the
     * dialog is dismissed.
     */
    public interface AmountCallback {
        void get();

        void close();
    }
}
