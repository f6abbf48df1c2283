/*
 * Creates, shows and returns a loading dialog that plays a Lottie animation. The caller keeps the
 * returned Dialog and dismisses it. The dismiss listener stops the animation however the dialog
 * goes away.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.ui.CustomViewDialog;

/**
 * 加载动画
 */
public class LoadingDialog {

    /**
     * Shorthand that requests the masked style.
     */
    public static Dialog createLoadingDialog(@NonNull Context context) {
        return createLoadingDialogWithMessage(context, true);
    }

    /**
     * needMask picks between two theme styles: true gives LoadingTranslucent and false gives
     * LoadingFullscreenTranslucent. The dialog is already showing when it is returned.
     */
    public static Dialog createLoadingDialogWithMessage(@NonNull Context context, boolean needMask) {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_loading_animation, null);
        LottieAnimationView lottieAnimationView = contentView.findViewById(R.id.lottieAnimationView);
        lottieAnimationView.playAnimation();
        CustomViewDialog.Builder builder = new CustomViewDialog.Builder(context);
        builder.setContentView(contentView);
        // Back cancels the dialog, but an outside touch does not.
        builder.setCancelable(true);
        builder.setThemeResId(needMask ? R.style.LoadingTranslucent : R.style.LoadingFullscreenTranslucent);
        builder.setCanceledOnTouchOutside(false);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cancelling here stops the animation when the dialog is dismissed by the caller
                // or cancelled by back.
                lottieAnimationView.cancelAnimation();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
