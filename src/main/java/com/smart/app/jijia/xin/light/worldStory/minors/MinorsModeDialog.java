/*
 * Shows an overlay built from AppDialogMinorsModeSetBinding as a child of a caller-given
 * container, with an optional message and a first button that appears either at once or after a
 * delay. Each tap target removes the overlay and reports a numbered option to the optional
 * listener: the title, the message, the second button, the icon, and any touch left to the root
 * layout. A shared dismissed flag lets only the first of these actions act, so the overlay is
 * removed and the listener called at most once.
 */
package com.smart.app.jijia.xin.light.worldStory.minors;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.databinding.AppDialogMinorsModeSetBinding;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.ui.StreamClickListener;
import com.smart.system.commonlib.DrawableUtil;
import com.smart.system.commonlib.util.ValueHolder;

public class MinorsModeDialog {
    public interface OnOptionClickListener{
        void onOptionClick(int option); // 1.点击第二个按钮 2.点击标题 3.点击消息 4.点击其他区域 5.点击 icon
    }
    @SuppressLint("ClickableViewAccessibility")
    public static void show(@NonNull final Activity activity, boolean showMessage, @Nullable OnOptionClickListener optionListener, final ViewGroup container, boolean showExitButton) {
        AppDialogMinorsModeSetBinding binding = AppDialogMinorsModeSetBinding.inflate(LayoutInflater.from(activity));

        DrawableUtil.setGradientDrawable(binding.titleText, 25, Color.WHITE, 1, Color.BLACK);

        if (showMessage) {
            DrawableUtil.setGradientDrawable(binding.messageText, 25, Color.WHITE, 1, Color.BLACK);
            binding.messageText.setVisibility(View.VISIBLE);
        } else {
            binding.messageText.setVisibility(View.GONE);
        }

        // Gives the first button new wrap-content params pinned to the parent's bottom, replacing
        // the ones from the layout file; the bottom rule only takes effect if its parent is a
        // RelativeLayout.
        RelativeLayout.LayoutParams firstButtonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        firstButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        binding.firstButtonLayout.setLayoutParams(firstButtonLayoutParams);
        // With showExitButton, showing the first button and setting the enter animation wait 3000
        // ms on the container's message queue; otherwise both happen before the overlay is added,
        // so the animation is set before the overlay is first drawn.
        if(showExitButton){
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    binding.firstButtonLayout.setVisibility(View.VISIBLE);
                    Animation showAnimation = AnimationUtils.loadAnimation(activity, R.anim.minors_dialog_enter);
                    binding.innerDialogLayout.setAnimation(showAnimation);
                }
            },3000);
        }else{
            binding.firstButtonLayout.setVisibility(View.VISIBLE);
            Animation showAnimation = AnimationUtils.loadAnimation(activity, R.anim.minors_dialog_enter);
            binding.innerDialogLayout.setAnimation(showAnimation);
        }
        // The overlay is attached right away in both cases; only the first button and the
        // animation wait for the delay.
        container.addView(binding.innerDialogLayout);

        // A holder is used rather than a plain boolean because the anonymous listeners below can
        // only capture effectively final locals, yet all of them must read and flip the same flag.
        final ValueHolder<Boolean> dismissed = new ValueHolder<>(Boolean.FALSE);

        // Receives touches that reach the root layout itself, which the interface reports as
        // option 4; returning false leaves the event unconsumed, so normal touch handling still
        // goes on after the overlay is removed.
        binding.innerDialogLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!dismissed.get()){
                    dismissed.set(true);
                    container.removeView(binding.innerDialogLayout);

                    if (optionListener != null){
                        optionListener.onOptionClick(4);
                    }
                }
                return false;
            }
        });

        // The empty listener makes the first button clickable, so it consumes touches that land on
        // it and they never reach the root layout's touch listener, which would dismiss with
        // option 4.
        binding.firstButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The title, second button, message and icon handlers share one pattern: check and set the
        // shared flag, remove the overlay, then report their own option number, so whichever fires
        // first decides the reported option.
        binding.titleText.setOnClickListener(new StreamClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!dismissed.get()) {
                    dismissed.set(true);
                    container.removeView(binding.innerDialogLayout);

                    if (optionListener != null){
                        optionListener.onOptionClick(2);
                    }
                }
            }
        });

        binding.secondButtonLayout.setOnClickListener(new StreamClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!dismissed.get()) {
                    dismissed.set(true);
                    container.removeView(binding.innerDialogLayout);

                    if (optionListener != null){
                        optionListener.onOptionClick(1);
                    }
                }
            }
        });

        binding.messageText.setOnClickListener(new StreamClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!dismissed.get()) {
                    dismissed.set(true);
                    container.removeView(binding.innerDialogLayout);

                    if (optionListener != null){
                        optionListener.onOptionClick(3);
                    }
                }
            }
        });

        binding.iconView.setOnClickListener(new StreamClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!dismissed.get()) {
                    dismissed.set(true);
                    container.removeView(binding.innerDialogLayout);

                    if (optionListener != null){
                        optionListener.onOptionClick(5);
                    }
                }
            }
        });
    }
}
