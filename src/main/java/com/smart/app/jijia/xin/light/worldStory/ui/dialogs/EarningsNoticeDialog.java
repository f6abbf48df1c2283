/*
 * Shows a notice dialog whose message contains a tappable, coloured span that opens an in-app
 * browser page. The close button and the acknowledge button share one listener. That listener
 * dismisses the dialog and then calls close on the optional callback, so the caller cannot tell
 * the two buttons apart.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.smart.app.jijia.xin.light.worldStory.ui.CustomViewDialog;
import com.smart.system.commonlib.browser.BrowserActivity;
import com.smart.system.commonlib.browser.BrowserActivityParams;
import com.smart.app.jijia.xin.light.worldStory.R;

/**
 * 收益说明
 */
public class EarningsNoticeDialog {

    public static void showEarningsNotice(Activity activity, EarningsNoticeCallback callback) {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.diapopearnings_notice, null);
        View btnClose = contentView.findViewById(R.id.btnClose);
        TextView tvTitle = contentView.findViewById(R.id.tvTitle);
        TextView btnReward = contentView.findViewById(R.id.btnGotIt);
        // Both spans cover offsets 16 to 22, end exclusive, which are the six characters 【收益说明】 in
        // the text below. Editing the text before or inside the brackets means moving both pairs
        // of offsets.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("好久不见，你终于回来了啊～按平台【收益说明】的规定，若用户未登录且连续30日未打开本APP，金币和现金收益将被清零～，所以，记得常回来看看哦～");
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Tapping the span starts BrowserActivity from the passed Activity with a fixed
                // page address, leaving the dialog open.
                BrowserActivityParams params = BrowserActivityParams.create();
                params.setUrl("https://games.example/static/transfer/booklet.html");
                BrowserActivity.start(activity, params);
            }
        }, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvTitle.setText(builder);
        btnReward.setText("我知道了");
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan.
        tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
        CustomViewDialog.Builder dialogBuilder = new CustomViewDialog.Builder(activity);
        dialogBuilder.setContentView(contentView);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setCanceledOnTouchOutside(false);
        CustomViewDialog dialog = dialogBuilder.create();
        dialog.show();
        // One listener serves both buttons, so the close icon and "我知道了" lead to the same
        // callback.
        View.OnClickListener l = v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.close();
            }
        };
        btnClose.setOnClickListener(l);
        btnReward.setOnClickListener(l);

    }

    public interface EarningsNoticeCallback {
        void close();
    }
}
