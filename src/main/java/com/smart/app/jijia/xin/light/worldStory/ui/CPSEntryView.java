/*
 * Shows a floating entry that plays a Lottie animation from a URL, or a static image loaded with
 * Glide when there is no animation URL. The close icon collapses the entry into a hidden state
 * that is half transparent, not draggable and shifted toward the edge it rests on. fillView stores
 * the bean, picks the content and then calls setHidden. updateEntryLayout applies the hidden look;
 * it runs on each hidden change and after every layout change of the draggable layout, so the
 * offset follows whichever edge the layout sits at. mInfo and mHidden are the state these methods
 * share.
 */
package com.smart.app.jijia.xin.light.worldStory.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieListener;
import com.bumptech.glide.Glide;
import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.databinding.WslCpsEntryBinding;
import com.smart.app.jijia.xin.light.worldStory.network.resp.CpsEntryBean;

public class CPSEntryView extends FrameLayout implements View.OnClickListener {
    static String TAG = "CPSEntryView";
    private WslCpsEntryBinding binding;
    private boolean mHidden = false;

    private CpsEntryBean mInfo;

    public CPSEntryView(@NonNull Context context) {
        super(context);
        binding = WslCpsEntryBinding.inflate(LayoutInflater.from(context), this);
        binding.closeIcon.setOnClickListener(this);
        binding.draggableLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateEntryLayout();
            }
        });
        binding.animationView.setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                Log.d("entry_debug", "setFailureListener ", result);
            }
        });
    }

    private void updateEntryLayout() {
        boolean atLeftEdge = binding.draggableLayout.isAtLeftEdge();

        if (mHidden) {
            binding.draggableLayout.setAlpha(0.5f);
            binding.draggableLayout.setDraggable(false);
            // The container moves by half of this dimension toward the edge the layout rests on.
            // With 40 px it shifts by -20 at the left edge and by +20 otherwise.
            int offset = getResources().getDimensionPixelSize(2131165351);
            if (atLeftEdge) {
                offset = -offset;
            }
            binding.containerLayout.setTranslationX(0.5f * offset);
        } else {
            binding.containerLayout.setTranslationX(0.f);
            binding.draggableLayout.setAlpha(1.0f);
            binding.draggableLayout.setDraggable(true);
        }
    }

    public void fillView(CpsEntryBean info, boolean hidden) {
        DebugLogUtil.e(TAG, "fillView hidden[%s] %s", hidden, info);
        mInfo = info;
        // info must not be null, because its animation URL is read at once.
        if (!TextUtils.isEmpty(info.getAnimUrl())) {
            // Hidden mode shows the cover, so the views follow hidden already here: setHidden
            // below changes nothing when hidden matches the stored state.
            binding.imageView.setVisibility(hidden ? VISIBLE : GONE);
            binding.animationView.setVisibility(hidden ? GONE : VISIBLE);
            binding.animationView.setAnimationFromUrl(info.getAnimUrl());
            // The cover is loaded into the imageView so that hidden mode can swap it in without
            // another load.
            Glide.with(getContext()).load(info.getAnimCoverUrl()).into(binding.imageView);
        } else {
            binding.animationView.setVisibility(GONE);
            binding.imageView.setVisibility(VISIBLE);
            // Without an animation URL there is nothing to swap, so hidden mode only changes this
            // image's alpha, drag and offset.
            Glide.with(getContext()).load(info.getImgUrl()).into(binding.imageView);
        }
        setHidden(hidden);
    }

    public View getCloseBtn() {
        return binding.closeIcon;
    }

    public View getEntryBtn(){
        return binding.draggableLayout;
    }

    @Override
    public void onClick(View v) {
        DebugLogUtil.e(TAG, "onClick [%s]", v);
        if (v == binding.closeIcon) {
            setHidden(true);
        }
    }

    public void setHidden(boolean hidden) {
        DebugLogUtil.e(TAG, "setHidden %s -> %s", mHidden, hidden);
        // A matching state also returns before updateEntryLayout, so fillView has to set the
        // visibilities itself, as it does above.
        if (hidden == mHidden) {
            return;
        }
        mHidden = hidden;
        // Before any fillView, only the flag is recorded and no view is touched.
        if (mInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(mInfo.getAnimUrl())) {
            if (hidden) {
                binding.animationView.pauseAnimation();
                binding.animationView.setVisibility(GONE);
                binding.imageView.setVisibility(VISIBLE);
            } else {
                // resumeAnimation continues from where pauseAnimation stopped instead of
                // restarting the animation.
                binding.animationView.resumeAnimation();
                binding.animationView.setVisibility(VISIBLE);
                binding.imageView.setVisibility(GONE);
            }
        }
        updateEntryLayout();
    }

    /**
     * Returns whether the view was hidden and has now been shown again, so a caller can tell
     * whether the call changed anything.
     */
    public boolean exitHiddenMode(){
        DebugLogUtil.e(TAG, "exitHiddenMode mHidden[%s]", mHidden);
        if (mHidden) {
            setHidden(false);
            return true;
        }
        return false;
    }

    public void release(){

    }
    public void reset(){

    }
}
