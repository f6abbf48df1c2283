/*
 * Floating ball that shows either a Lottie animation or a static Glide image from its bean; the
 * animation wins when both URLs are set. The animation plays only while the base class reports the
 * ball visible to the user and is cancelled when it is hidden. Binding skips work when the URL
 * equals the one already shown, so refresh can be called repeatedly at little cost.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.ballwidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import android.text.TextUtils;

import com.airbnb.lottie.LottieListener;
import com.bumptech.glide.Glide;
import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.databinding.FloatBallViewBinding;
import com.smart.system.commonlib.util.LogUtil;

public class CommonBallView extends BaseBallView implements View.OnClickListener {
    private String animUrl;
    private String imageUrl;
    private FloatBallViewBinding binding;
    /**
     * Load failures are only logged, and the view is left as it is.
     */
    private LottieListener<Throwable> animationErrorListener = new LottieListener<Throwable>() {
        @Override
        public void onResult(Throwable error) {
            LogUtil.e(tag, "animationView.onResult", error);
        }
    };

    public CommonBallView(@NonNull Context context, BallBean ballBean) {
        super(context,ballBean);
        binding = FloatBallViewBinding.inflate(LayoutInflater.from(context), this);
        binding.iconView.setOnClickListener(this);
        binding.animationView.setFailureListener(animationErrorListener);
        // Bound in the constructor while userVisible is still false, so the animation is loaded
        // but not started.
        this.bindBall(ballBean);
    }

    private boolean isViewVisible(View view) {
        return view.getVisibility() == VISIBLE;
    }

    @Override
    public void refresh() {
        super.refresh();
        bindBall(getBallBean());
    }

    @Override
    public void onClick(View v) {
        if (v == binding.iconView && this.ballViewListener != null ) {
            this.ballViewListener.onBallClick();
        }
    }

    @Override
    public void setBtnCloseVisible(boolean visible){
        // The icon view is also the click target, so hiding it also stops clicks.
        binding.iconView.setVisibility(visible?VISIBLE:GONE);
    }

    @Override
    public void setUserVisible(boolean visible) {
        super.setUserVisible(visible);
        // Acts only in animation mode; in image mode the animation view is GONE and visibility
        // changes do nothing here.
        if (isViewVisible(binding.animationView)) {
            if (visible) {
                binding.animationView.playAnimation();
            } else {
                binding.animationView.cancelAnimation();
            }
        }
    }

    /**
     * 绑定悬浮球
     *
     * @param ballBean
     */
    public void bindBall(BallBean ballBean) {
        String animationUrl = ballBean.getAnimUrl();
        String imageUrl = ballBean.getImageUrl();
        // When both URLs are empty, neither view changes and the previous content stays.
        if (!TextUtils.isEmpty(animationUrl)) {// 有动画
            if (animationUrl.equals(this.animUrl)) {
                DebugLogUtil.d(tag, "fillBall 相同 mAnimUrl");
                return;
            }
            this.animUrl = animationUrl;
            // Each mode clears the other's URL, so binding that one again switches back.
            this.imageUrl = null;
            binding.animationView.setVisibility(VISIBLE);
            binding.animationView.setAnimationFromUrl(animationUrl);
            binding.imageView.setVisibility(GONE);
            // If the ball is not yet visible, playing waits for setUserVisible.
            if (isUserVisible()) {
                binding.animationView.playAnimation();
            }
        } else if (!TextUtils.isEmpty(imageUrl)) {// 有图
            if (imageUrl.equals(this.imageUrl)) {
                DebugLogUtil.d(tag, "fillBall 相同 mImageUrl");
                return;
            }
            this.imageUrl = imageUrl;
            this.animUrl = null;
            binding.imageView.setVisibility(VISIBLE);
            binding.animationView.setVisibility(GONE);
            Glide.with(getContext()).load(imageUrl).into(binding.imageView);
        }
    }
}
