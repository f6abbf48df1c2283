/*
 * Decides at startup whether the user has already accepted the privacy terms, has chosen the
 * simple mode, or must be asked, and reports the outcome through OnAuthListener. checkAuth reads
 * two LocalStore flags and shows the first dialog only when neither is set. Declining there leads
 * to a second dialog built by PrivacyDialogHelper. Accepting in either dialog persists user_auth,
 * and choosing the simple mode persists user_auth_run_pure, so the next checkAuth answers without
 * any UI.
 */
package com.smart.app.jijia.xin.light.worldStory;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import androidx.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.smart.system.commonlib.browser.BrowserActivity;
import com.smart.app.jijia.xin.light.worldStory.ui.CustomDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.dialogs.PrivacyDialogHelper;
import com.smart.system.commonlib.analysis.DataMap;
import com.smart.system.commonlib.analysis.StatsAgent;

/**
 * Handles first-run privacy consent. The outcome is stored in LocalStore, and the dialogs keep
 * appearing until the user accepts or chooses pure mode.
 */
public class UserAuthManager {
    /**
     * fromDialog is false when the answer comes from stored flags and true when the user has just
     * tapped a button.
     */
    public interface OnAuthListener {
        void onError(String msg);

        void onAccepted(boolean fromDialog);

        void onPureMode(boolean fromDialog);
    }

    public static void checkAuth(Activity activity, @NonNull OnAuthListener listener) {
        // user_auth is checked first, so if both flags were ever set, acceptance wins over pure
        // mode.
        if (LocalStore.getBoolean("user_auth", false)) {
            listener.onAccepted(false);
        } else if (LocalStore.getBoolean("user_auth_run_pure", false)) {
            listener.onPureMode(false);
        } else {
            showPrivacyDialog(activity, listener);
        }
    }

    private static void notifyError(OnAuthListener listener, String msg) {
        if (listener != null) {
            listener.onError(msg);
        }
    }

    /**
     * The listener runs before the flag is written, so code in onAccepted that reads user_auth
     * still sees false.
     */
    private static void notifyAccepted(OnAuthListener listener) {
        if (listener != null) {
            listener.onAccepted(true);
        }

        LocalStore.putBoolean("user_auth", true);
    }


    /**
     * Opens the privacy policy page in the in-app browser and records a click event tagged with
     * scene auth; updateDrawState keeps the link color but removes the underline.
     */
    public static ClickableSpan createPrivacyPolicySpan(Activity activity) {
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openBrowser(activity, "https://app.example/static/privacy/privacy.html?pkg=com.smart.app.jijia.xin.light.worldStory");
                StatsAgent.onEvent(activity, "click_privacy_policy", DataMap.get()
                        .append("scene", "auth"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        return clickableSpan;
    }

    /**
     * Works like the privacy span, but for the user agreement page and with its own event name.
     */
    public static ClickableSpan createUserAgreementSpan(Activity activity) {
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openBrowser(activity, "http://app.example/static/privacy/videoprotocol.html");
                StatsAgent.onEvent(activity, "click_user_agreement", DataMap.get()
                        .append("scene", "auth"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        return clickableSpan;
    }

    private static void showPrivacyDialog(Activity activity, OnAuthListener listener) {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(activity);
        customBuilder.setTitle("欢迎使用早闻天下事极速版");

        View view = LayoutInflater.from(activity).inflate(R.layout.layout_auth_policy, null);
        TextView info = view.findViewById(R.id.tv_auth_info);
        TextView msg = view.findViewById(R.id.tv_msg);

        SpannableStringBuilder infoText = new SpannableStringBuilder();
        infoText.append(activity.getString(R.string.auth_info_content));
        // Fixed character offsets into the auth_info_content string. Editing or translating that
        // string means updating them, and an end past the string's length makes setSpan throw.
        int privacyStart = 38;
        int privacyEnd = 44;
        int userStart = 45;
        int userEnd = 51;
        ClickableSpan privacyPolicySpan = createPrivacyPolicySpan(activity);
        ClickableSpan userAgreementSpan = createUserAgreementSpan(activity);
        // Each link range gets both a ClickableSpan and a ForegroundColorSpan; EXCLUSIVE_EXCLUSIVE
        // keeps text inserted at either edge outside the span.
        infoText.setSpan(privacyPolicySpan, privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoText.setSpan(new ForegroundColorSpan(Color.parseColor("#2a92cc")), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoText.setSpan(userAgreementSpan, userStart, userEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoText.setSpan(new ForegroundColorSpan(Color.parseColor("#2a92cc")), userStart, userEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        info.setText(infoText);


        SpannableStringBuilder msgText = new SpannableStringBuilder();
        msgText.append(activity.getString(R.string.headline_auth_tag_content));
        // Offsets into headline_auth_tag_content for the bold black phrase; they must be kept in
        // line with that string in the same way as the offsets above.
        int purePointStart = 54;
        int purePointEnd = 58;
        msgText.setSpan(new ForegroundColorSpan(Color.BLACK), purePointStart, purePointEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msgText.setSpan(new StyleSpan(Typeface.BOLD), purePointStart, purePointEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msg.setText(msgText);

        // Without this the ClickableSpans in info would not receive taps; msg gets no movement
        // method because its spans only style text.
        info.setMovementMethod(LinkMovementMethod.getInstance());

        customBuilder.setCustomView(view);
        customBuilder.setPositiveButton("同意并继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // This constant is stored under new_user_version_code before acceptance is
                // reported; the second dialog's accept path writes the same value.
                LocalStore.putLong("new_user_version_code", 10205001);
                StatsAgent.onEvent(activity, "privacy_policy_dial", DataMap.get().append("ret", "yes"));

                notifyAccepted(listener);
            }
        });
        customBuilder.setNegativeButton("不同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                StatsAgent.onEvent(activity, "privacy_policy_dial", DataMap.get().append("ret", "no"));
                // Declining is not final: nothing is persisted here, and the user moves on to the
                // second dialog.
                showPureModeDialog(activity, listener);
            }
        });


        // Non-cancelable, so back presses and outside taps cannot close the dialog without an
        // answer, which would leave the listener never called.
        customBuilder.setCancelable(false);
        customBuilder.create().show();
    }


    /**
     * The second chance after declining: its positive button repeats the first dialog's accept
     * path, its negative button enters pure mode, and its extra action reports an error.
     */
    private static void showPureModeDialog(Activity activity, @NonNull OnAuthListener listener) {
        String positiveButtonText = "同意并继续";
        String negativeButtonText = "试用简单体验模式";

        CharSequence message = PrivacyDialogHelper.buildPrivacyText(activity);

        PrivacyDialogHelper.AuthDialogListener callback = new PrivacyDialogHelper.AuthDialogListener() {
            @Override
            public void onPositiveClick() {
                LocalStore.putLong("new_user_version_code", 10205001);
                StatsAgent.onEvent(activity, "privacy_policy_dial", DataMap.get().append("ret", "yes"));

                notifyAccepted(listener);
            }

            @Override
            public void onNegativeClick() {
                // The listener is called before the flag is saved; once the flag is saved, later
                // checkAuth calls return onPureMode(false) without showing dialogs.
                listener.onPureMode(true);
                LocalStore.putBoolean("user_auth_run_pure", true);
            }

            @Override
            public void onExtraClick() {
                // The error carries an empty message, and nothing is persisted, so the next
                // checkAuth shows the first dialog again.
                notifyError(listener, "");
            }
        };

        PrivacyDialogHelper.showAuthDialog(activity, positiveButtonText, negativeButtonText, message, true, callback);
    }

    private static void openBrowser(Activity activity, String url) {
        BrowserActivity.start(activity, url);
    }
}
