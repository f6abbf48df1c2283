/*
 * Wraps a caller-supplied view in a dialog whose window size, gravity, cancel behaviour, listeners
 * and theme come from a Builder. Settings are collected through chained setters and applied to a
 * new dialog in create().
 */
package com.smart.app.jijia.xin.light.worldStory.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.Size;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CustomViewDialog extends Dialog {

    public CustomViewDialog(@NonNull Context context) {
        super(context);
    }

    public CustomViewDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Defaults: not cancelable, cancel on outside touch enabled, no gravity override, and no size,
     * so both window dimensions wrap the content.
     */
    public static class Builder {
        private Context context;
        private View contentView;
        private boolean cancelable;
        @Nullable
        private Size size;
        /**
         * The theme passed to the dialog constructor unless setThemeResId replaces it.
         */
        private int themeResId = 2131689647;
        /**
         * Handed to the dialog in create(), but no builder method sets it, so it stays null.
         */
        private OnKeyListener onKeyListener;
        private OnDismissListener onDismissListener;
        private boolean canceledOnTouchOutside = true;
        /**
         * 0 means the window's gravity is left as the theme sets it.
         */
        private int gravity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setThemeResId(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancelableOutside){
            this.canceledOnTouchOutside = cancelableOutside;
            return this;
        }

        /**
         * The window width in px, or a LayoutParams constant such as MATCH_PARENT; the height
         * keeps wrapping the content.
         */
        public Builder setWidth(int width) {
            this.size = new Size(width, WindowManager.LayoutParams.WRAP_CONTENT);
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        /**
         * Each call builds a new dialog around the same contentView. A view can have only one
         * parent, so calling create() twice with one view may fail once the first dialog holds it.
         */
        public CustomViewDialog create() {
            final CustomViewDialog dialog = new CustomViewDialog(this.context, themeResId);
            dialog.setContentView(contentView);
            // Passing true here also makes the dialog cancelable, so it runs before setCancelable
            // and a false cancelable keeps both back and outside taps from closing the dialog.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            dialog.setOnKeyListener(onKeyListener);
            dialog.setOnDismissListener(onDismissListener);
            Window window = dialog.getWindow();
            if (gravity != 0) {
                window.setGravity(gravity);
            }
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Without setWidth, both dimensions are WRAP_CONTENT. With it, the given width applies
            // and the height still wraps.
            attributes.width = size != null ? size.getWidth() : WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.height = size != null ? size.getHeight() :WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            return dialog;
        }
    }
}
