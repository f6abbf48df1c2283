/*
 * Draws the floating ball's circular progress and advances it one point per tick while the
 * deadline in mEndTime lies ahead. Callers buy running time with notifyActiveOnce, which pushes
 * the deadline one step ahead, or with notifyActiveLoop, whose runnable reposts itself every step
 * to keep extending it. Each wrap from 100 back to 0 asks the Callback whether the circle is
 * claimed. A claim stops ticking and clears progress until setRunEnable(true, ...) restarts it.
 * setParams must run first, because activity calls are ignored until the step is positive and no
 * longer than the circle time.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.floatingball;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.widget.CircleProgressView;
import com.smart.app.jijia.xin.light.worldStory.widget.DraggableFrameLayout;

public class FloatingBallView extends DraggableFrameLayout {
    private static String TAG = "FloatingBallView";

    public interface Callback {
        /**
         * Returning true stops ticking and resets progress; false lets the ring wrap and keep
         * going.
         */
        boolean onCircleCompleted(long remainingTime);
    }

    private final CircleProgressView mProgressView;
    private final ImageView mIconView;
    private final LottieAnimationView mLottieView;

    /**
     * Tick period; setParams sets it to the circle time divided by 100, with a 250 ms floor.
     */
    private int mUpdateInterval = 250;  //ms

    private long mTotalTime = 0;   //ms
    private long mStepTime = 0;//ms
    /**
     * Elapsed-realtime deadline; ticks are rescheduled only while it lies ahead.
     */
    private long mEndTime; //ms
    private float mProgress = 0;   //0~100
    /**
     * True while a tick chain is posted, so notifications extend the deadline instead of starting
     * a second chain.
     */
    private boolean mIsUpdating = false;
    private boolean mRunEnable = true;

    private boolean mLoopActive = false;
    private Callback mCallback;

    /**
     * While the loop flag is set, reposts itself and grants another step every mStepTime ms. After
     * notifyActiveLoop(false), a run that is already posted still grants one step but does not
     * repost.
     */
    private Runnable mLoopActiveRunnable = new Runnable() {
        @Override
        public void run() {
            DebugLogUtil.d(TAG,"mLoopActiveRunnable.run mRunEnable:" + mRunEnable );
            if(mRunEnable) {
                scheduleActiveLoop();
                notifyActiveOnce(null);
            }
        }
    };

    private Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // Subtracting 100 keeps any fractional remainder left by setCurProgress.
            mProgress += 1;
            if (mProgress >= 100) {
                mProgress -= 100;
                DebugLogUtil.d(TAG,"mUpdateRunnable.run 完成一圈");

                // Negative once the deadline has passed.
                long remainingTime = mEndTime - SystemClock.elapsedRealtime();
                boolean handle = mCallback != null && mCallback.onCircleCompleted(remainingTime);
                if(handle) {
                    setRunEnable(false,true);
                    return;
                }
            }

            mProgressView.setProgress(mProgress);
            update();
        }
    };

    public FloatingBallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        FrameLayout.inflate(context, R.layout.layout_floating_ball, this);

        mProgressView = findViewById(R.id.view_progress);
        mIconView = findViewById(R.id.iv_award);
        mLottieView = findViewById(R.id.fb_lottie_view);

    }

    /**
     * Both values are zero before setParams, so nothing runs until it is called.
     */
    private boolean isValidParams() {
        return mTotalTime >= mStepTime && mStepTime > 0;
    }

    private void update() {
        long now = SystemClock.elapsedRealtime();
        // Once the deadline passes the chain stops, and clearing mIsUpdating lets the next
        // notification start a new one.
        if (mEndTime - now > 0) {
            postDelayed(mUpdateRunnable, mUpdateInterval);
        } else {
            mIsUpdating = false;
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setCurProgress(float progress) {
        mProgressView.setProgress(progress);
        mProgress = progress;
    }

    public void notifyActiveLoop(boolean active) {
        DebugLogUtil.d(TAG,"notifyActiveLoop  mRunEnable:" + mRunEnable + ", yes:" + active + ", mIsUpdating:" + mIsUpdating);

        if(active) {
            if(!isValidParams()) {
                return;
            }
            mLoopActive = true;
            if(mRunEnable) {
                // Overwrites the deadline rather than keeping the later one, unlike
                // notifyActiveOnce.
                mEndTime = SystemClock.elapsedRealtime() + mStepTime;
                if (!mIsUpdating) {
                    // update() runs before the flag is set; it sees the fresh deadline ahead and
                    // posts a tick.
                    update();
                    mIsUpdating = true;
                }
                scheduleActiveLoop();
            }
        }else {
            mLoopActive = false;
        }
    }

    private void scheduleActiveLoop() {
        DebugLogUtil.d(TAG,"loopActive " + mLoopActive);
        if(mLoopActive) {
            postDelayed(mLoopActiveRunnable, mStepTime);
        }
    }

    public void notifyActiveOnce(@Nullable Long stepTime) {
        DebugLogUtil.d(TAG,"notifyActiveOnce  mRunEnable:" + mRunEnable + ", stepTime:" + stepTime + ", mIsUpdating:" + mIsUpdating);

        if(!isValidParams()) {
            return;
        }
        if(stepTime != null && stepTime <= 0) {
            return;
        }

        if(mRunEnable) {
            long step = stepTime == null ? mStepTime : stepTime;
            // Keeps the later deadline, so a short step never cuts a longer window. Example: with
            // 10000 ms left, a 5000 ms step leaves the deadline unchanged.
            mEndTime = Math.max(mEndTime, SystemClock.elapsedRealtime() + step);
            if (!mIsUpdating) {
                update();
                mIsUpdating = true;
            }
        }
    }

    public void setParams(long totalTime, long stepTime) {
        mTotalTime = totalTime;
        mStepTime = stepTime;
        // Example: 60000 ms gives 600 ms ticks, so 100 ticks span the full circle; 20000 ms hits
        // the 250 ms floor, so one circle takes 25000 ms of ticking.
        mUpdateInterval = (int) Math.max((float) mTotalTime / 100, 250);
        float progress = 1;
        DebugLogUtil.d(TAG, "setParams mTotalTime:" + mTotalTime + ", DT:" + mUpdateInterval + ", mStepProgress:" + progress);
    }

    public void setRunEnable(boolean enable, boolean clearProgress) {
        boolean lastEnable = mRunEnable;
        DebugLogUtil.d(TAG,"setRunEnable last enable:" + lastEnable  + ", cur enable:" + enable);

        mRunEnable = enable;
        // Disabling cancels both posted runnables, so neither can restart ticking.
        if(!mRunEnable) {
            removeCallbacks(mUpdateRunnable);
            removeCallbacks(mLoopActiveRunnable);

            mIsUpdating = false;
            if(clearProgress) {
                mProgressView.setProgress(0);
                mProgress = 0;
            }

        } else if(!lastEnable && mLoopActive) {
            // Re-enabling restarts ticking only while a loop is active; otherwise the caller must
            // call notifyActiveOnce.
            scheduleActiveLoop();
            notifyActiveOnce(null);
        }
    }

    public void showAnimation() {
        mIconView.setVisibility(View.GONE);
        mLottieView.setVisibility(View.VISIBLE);
        mLottieView.playAnimation();
    }

    public void showIcon() {
        mIconView.setVisibility(View.VISIBLE);
        mLottieView.setVisibility(View.GONE);
        mLottieView.cancelAnimation();
    }
}
