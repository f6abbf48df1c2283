/*
 * Builds consent texts with tappable privacy-policy and user-agreement links and shows them in a
 * full-width dialog anchored at the bottom. buildPrivacyText and buildCloseSimpleModeText each
 * place a clickable span from UserAuthManager and a color span over the two bracketed titles.
 * showAuthDialog puts any such text into the dialog and lets its links respond to taps. It routes
 * the negative button, the positive button and an optional extra button to an AuthDialogListener,
 * dismissing the dialog before each listener call.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.smart.app.jijia.xin.light.worldStory.UserAuthManager;
import com.smart.app.jijia.xin.light.worldStory.databinding.DialogAuth2Binding;
import com.smart.app.jijia.xin.light.worldStory.ui.CustomViewDialog;
import com.smart.system.uikit.dialog.DialogClickListener;

public class PrivacyDialogHelper {

    public static SpannableStringBuilder buildPrivacyText(Activity context) {

        SpannableStringBuilder spannableString = new SpannableStringBuilder("建议您同意《隐私政策》和《用户协议》使用我们为您提供的完整产品功能和服务，您也可以试用简单体验模式。");

        // In this sentence, the end-exclusive range 5 to 11 covers 《隐私政策》 including its brackets,
        // and 12 to 18 covers 《用户协议》. Any edit to the wording means recounting these offsets.
        spannableString.setSpan(UserAuthManager.createPrivacyPolicySpan(context), 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The color span shares the clickable span's range, so the colored text is exactly the
        // tappable text.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2a92cc")), 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(UserAuthManager.createUserAgreementSpan(context), 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2a92cc")), 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    public static SpannableStringBuilder buildCloseSimpleModeText(Activity context) {

        SpannableStringBuilder spannableString = new SpannableStringBuilder("关闭简单体验模式，体验我们为您提供的完整产品功能和服务，要关闭吗？关闭前请阅读《隐私政策》与《用户协议》，同意后可立即体验完整功能");

        // In the longer sentence, the range 39 to 45 covers 《隐私政策》 and 46 to 52 covers 《用户协议》,
        // brackets included. Both spans for each title must use the same range.
        spannableString.setSpan(UserAuthManager.createPrivacyPolicySpan(context), 39, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2a92cc")), 39, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(UserAuthManager.createUserAgreementSpan(context), 46, 52, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2a92cc")), 46, 52, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    public static void showAuthDialog(Activity context, String positiveText, String negativeText, CharSequence privacyText, boolean showSimpleModeText, AuthDialogListener listener) {

        // privacyText is taken as a CharSequence, so either built text keeps its spans when set on
        // messageText.
        DialogAuth2Binding binding = DialogAuth2Binding.inflate(context.getLayoutInflater());

        // 修改主按钮1文案
        binding.secondText.setText(negativeText);

        // 修改主按钮2文案
        binding.thirdText.setText(positiveText);

        // 修改协议内容
        binding.messageText.setText(privacyText);
        // 设置 ClickableSpan 生效
        binding.messageText.setMovementMethod(LinkMovementMethod.getInstance());

        // 创建 CustomViewDialog
        CustomViewDialog.Builder builder = new CustomViewDialog.Builder(context);
        builder.setContentView(binding.getRoot());
        // Back press cannot dismiss this dialog. Outside taps are not configured here and are left
        // to CustomViewDialog's own setting.
        builder.setCancelable(false);

        // 调整窗口尺寸（宽度充满屏幕）
        builder.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // 调整窗口位置 (底部显示)
        builder.setGravity(Gravity.BOTTOM);

        // The dialog is created before the listeners because each handler dismisses this instance.
        // show() waits until the end so the optional extra button is set up first.
        CustomViewDialog dialog = builder.create();

        // 主按钮2
        binding.thirdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Each button dismisses the dialog before calling its listener method, so the
                // listener runs with the dialog already closing.
                listener.onPositiveClick();
            }
        });

        // 主按钮1
        binding.secondText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onNegativeClick();
            }
        });

        // 附加按钮
        if (showSimpleModeText) {
            // When showSimpleModeText is false, firstText keeps the visibility the layout gives it
            // and gets no listener, so onExtraClick is never called.
            binding.firstText.setVisibility(View.VISIBLE);
            binding.firstText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.onExtraClick();
                }
            });
        }

        dialog.show();
    }

    /**
     * onPositiveClick and onNegativeClick come from DialogClickListener. onExtraClick has an empty
     * default, so callers override it only when they show the extra button.
     */
    public static class AuthDialogListener extends DialogClickListener {
        public void onExtraClick() {
        }
    }
}
