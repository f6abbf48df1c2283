/*
 * Shows a task prompt with a title, an icon, an action button and an optional feed ad. When an ad
 * is requested, a three-step countdown label doubles as a skip button and is replaced by the close
 * button at 0. A single click listener dispatches by view identity: the close or countdown button
 * means close, and the action button means get. Each path dismisses the dialog and releases the ad
 * helper first.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.dialogs;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.MarketConstants;
import com.smart.app.jijia.xin.light.worldStory.ui.CustomViewDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.DialogAdHelper;
import com.smart.system.commonlib.Callback;
import com.smart.app.jijia.xin.light.worldStory.R;

public class ToDoTaskDialog {

    /**
     * content becomes the action button's text, not a body message. imgId must be a drawable
     * resource, and listener may be null.
     */
    public static void showToDoTask(@NonNull Activity context, String scene ,String adId, String title, String content, @DrawableRes int imgId, @Nullable ToDoTaskCallback listener) {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.diapop_to_do_task, null);
        TextView btnAction = contentView.findViewById(R.id.tvAction);
        TextView tvTitle = contentView.findViewById(R.id.tvTitle);
        CardView flAd = contentView.findViewById(R.id.flAd);
        ImageView ivIcon = contentView.findViewById(R.id.ivIcon);
        ImageView btnClose = contentView.findViewById(R.id.btnClose);
        TextView btnCountdown = contentView.findViewById(R.id.btnCountdown);

        btnAction.setText(content);
        tvTitle.setText(title);
        ivIcon.setImageResource(imgId);

        DialogAdHelper dialogAdHelper = new DialogAdHelper(flAd);

        DebugLogUtil.logFormat("Dial[ToDoTaskDialog] %s", adId);
        if (MarketConstants.TRUE && !TextUtils.isEmpty(adId)) {
            dialogAdHelper.loadFeedAd(context, scene, adId, context.getResources().getInteger(R.integer.integration_dialog_ad_width));
            DialogAdHelper.countdown(3, new Callback<Integer>() {
                @Override
                public void call(Integer result) {
                    // While counting, the label reads for example "2s 跳过" and stays tappable.
                    btnCountdown.setText(result + "s 跳过");
                    if (result == 0) {
                        btnCountdown.setVisibility(View.GONE);
                        btnClose.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            btnCountdown.setVisibility(View.GONE);
            btnClose.setVisibility(View.VISIBLE);
        }

        CustomViewDialog.Builder builder = new CustomViewDialog.Builder(context);
        builder.setContentView(contentView);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        CustomViewDialog dialog = builder.create();
        dialog.show();

        // Comparing the clicked view against the captured views routes both close and countdown to
        // listener.close. This lets the user skip before the countdown reaches 0.
        View.OnClickListener l = v -> {
            if (v == btnClose || v == btnCountdown) {
                dialog.dismiss();
                dialogAdHelper.release();
                if (listener != null) {
                    listener.close();
                }
            } else if (btnAction == v) {
                dialog.dismiss();
                dialogAdHelper.release();
                if (listener != null) {
                    listener.get();
                }
            }
        };

        btnCountdown.setOnClickListener(l);
        btnClose.setOnClickListener(l);
        btnAction.setOnClickListener(l);
    }

    /**
     * close follows the close or countdown button, and get follows the action button.
     */
    public interface ToDoTaskCallback {
        void close();

        void get();
    }
}
