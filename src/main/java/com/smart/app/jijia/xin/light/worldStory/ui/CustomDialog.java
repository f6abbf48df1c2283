/*
 * Builds a bottom-anchored, full-width dialog from an inflated layout with an optional title, a
 * message or custom view, and up to two weighted buttons. The Builder only collects values through
 * chained setters; create() inflates the layout, shows or hides each part depending on which
 * values were set, wires the button clicks to the stored listeners, and configures the window.
 * Each create() call inflates a fresh layout and returns a new dialog.
 */
package com.smart.app.jijia.xin.light.worldStory.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.app.jijia.xin.light.worldStory.DensityUtils;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.utils.ActivityUtils;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Fields hold what was set until create(); any text left null hides its part of the layout.
     */
    public static class Builder {
        private Context context;
        private String title;
        private CharSequence message;
        private String positiveText;
        private String negativeText;
        private View customView;
        /**
         * -1 means no scaling. Any other value is a factor applied to the buttons' and message's
         * text sizes after the font scale is divided out.
         */
        private float textSize = -1;
        /**
         * Button weights inside the button row; the two-argument setters leave them at 1, so the
         * buttons split the row equally.
         */
        private float positiveWeight = 1;
        private float negativeWeight = 1;

        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        /**
         * Defaults to false, so unless setCancelable(true) is called, back presses do not cancel
         * the dialog.
         */
        private boolean cancelable;
        /**
         * create() passes this to the dialog, but no builder method assigns it, so it stays null
         * here.
         */
        private OnKeyListener onKeyListener;


        public Builder(Context context) {
            this.context = context;
        }

        public CustomDialog create() {
            // The user's system font scale, divided out of the text sizes below when textSize is
            // set.
            float fontScale = context.getResources().getConfiguration().fontScale;

            // instantiate the dialog with the custom Theme
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(this.context, 2131689647);
            View layout = inflater.inflate(2131427991, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // set the title
            TextView title_tv = layout.findViewById(R.id.title);
            // An empty or null title removes the title row instead of showing blank text.
            if(TextUtils.isEmpty(title)){
                title_tv.setVisibility(View.GONE);
            }else{
                title_tv.setText(title);
            }

            // set the confirm button
            TextView positive = layout.findViewById(R.id.positiveTextView);
            // Width 0 plus a weight lets the row's LinearLayout share its width between the
            // visible buttons by weight.
            if (positiveText != null) {
                positive.setText(positiveText);
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT,positiveWeight);
                positive.setLayoutParams(lParams);

                if (positiveListener != null) {
                    // The click only forwards to the listener with BUTTON_POSITIVE; nothing here
                    // dismisses the dialog, so the listener must do that.
                    positive.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    positiveListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
                                }
                            });
                }
                if(textSize != -1){
                    // getTextSize is in px and, for sp sizes, already multiplied by fontScale.
                    // Example: 16sp at density 3 with fontScale 1.25 is 60px; 60 / 1.25 × 1.0 =
                    // 48px, the size at a font scale of 1.
                    positive.setTextSize(TypedValue.COMPLEX_UNIT_PX, positive.getTextSize() / fontScale * textSize);
                }
            } else {
                positive.setVisibility(View.GONE);
            }

            // set the cancel button
            TextView negative = layout.findViewById(R.id.negativeTextView);
            // Same setup as the positive button, reporting BUTTON_NEGATIVE.
            if (negativeText != null) {
                negative.setText(negativeText);
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT,negativeWeight);
                // A 10dp right margin keeps the negative button apart from whatever follows it in
                // the row.
                lParams.rightMargin = DensityUtils.dipToPx(context, 10);
                negative.setLayoutParams(lParams);
                if (negativeListener != null) {
                    negative.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    negativeListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
                                }
                            });
                }
                if(textSize != -1){
                    negative.setTextSize(TypedValue.COMPLEX_UNIT_PX, negative.getTextSize() / fontScale * textSize);
                }
            } else {
                negative.setVisibility(View.GONE);
            }

            final LinearLayout button_layout = layout.findViewById(R.id.button_layout);
            // With neither button set, the whole row is hidden so no empty strip remains.
            if (negativeText == null && positiveText == null) {
                button_layout.setVisibility(View.GONE);
            } else {
                button_layout.requestLayout();
            }

            // set the content message
            if (message != null) {
                TextView messageText = layout.findViewById(R.id.message);
                messageText.setText(message);
                // LinkMovementMethod makes link spans in a CharSequence message clickable.
                messageText.setMovementMethod(LinkMovementMethod.getInstance());
                //禁止点击时出现黄色背景
                messageText.setHighlightColor(Color.TRANSPARENT);
                if(textSize != -1){
                    messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageText.getTextSize() / fontScale * textSize);
                }
            } else if (customView != null) {
                ViewGroup content = layout.findViewById(R.id.content);
                // The custom view replaces everything in the content container and fills it.
                content.removeAllViews();
                content.addView(customView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            dialog.setOnKeyListener(onKeyListener);
            // Bottom gravity with full width and wrapped height keeps the dialog along the bottom
            // edge of the screen.
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            return dialog;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, float weight,
                                         OnClickListener listener) {
            this.positiveText = positiveButtonText;
            this.positiveListener = listener;
            this.positiveWeight = weight;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, float weight,
                                         OnClickListener listener) {
            this.negativeText = negativeButtonText;
            this.negativeListener = listener;
            this.negativeWeight = weight;
            return this;
        }

        /**
         * Convenience forms that use weight 1.
         */
        public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
            return setPositiveButton(positiveButtonText, 1, listener);
        }

        public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            return setNegativeButton(negativeButtonText, 1, listener);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }
}
