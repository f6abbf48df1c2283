/*
 * Decides whether a report may be made, from how recently the ad SDK's AppActivity came to the
 * foreground. onStart and onResume stamp resumeTime, and onStop clears it. When a
 * DetailPageController is set, these hooks forward to it and read the play length into playTime.
 * request answers at once if resumeTime lies within PENDING_TIMEOUT of the call. Otherwise it
 * parks a single PendingRequest, which the next onStart resolves or a main-thread timer rejects
 * after one second. All state is read and written on the main thread.
 */
package com.smart.app.jijia.xin.light.worldStory.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.mobads.sdk.api.AppActivity;
import com.smart.app.jijia.xin.light.worldStory.detail.DetailPageController;

/*
 * 只跟踪 AppActivity 的生命周期。
 * 1、请求时如果最近一次onResume/onStart距今不超过1秒，直接回调可以上报。
 * 2、否则等待下一次onStart：onStart与请求间隔不超过1秒则回调可以上报，否则回调不能上报；
 *  超过1秒仍没有onStart则回调不能上报。
 */
public class LifecycleRequestGate {
    /**
     * Eager singleton; callbacks from every activity reach this one shared state.
     */
    private static LifecycleRequestGate sInstance = new LifecycleRequestGate();
    private DetailPageController playTracker;
    private long playTime; // 总play时长
    private Long resumeTime; // 最近一次onResume/onStart的时间，onStop后为空
    private Handler mainHandler;
    private PendingRequest pendingRequest;

    private LifecycleRequestGate() {
        // Bound to the main looper so the timeout runs on the same thread as the lifecycle
        // callbacks and needs no locking.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static LifecycleRequestGate getInstance() {
        return sInstance;
    }

    public interface RequestResultListener {
        /**
         * 请求结果回调
         * @param canReport 是否可以上报
         * @param lengthOfPlaying 当前的播放时长 。只有 canReport 的条件下，该参数才有意义
         */
        void onResult(boolean canReport, long lengthOfPlaying);
    }

    /**
     * 等待中的请求
     */
    public static class PendingRequest {
        RequestResultListener callback;
        long requestTime;

        public PendingRequest(RequestResultListener callback, long requestTime) {
            this.callback = callback;
            this.requestTime = requestTime;
        }
    }

    /**
     * 请求与生命周期回调之间允许的最大间隔（毫秒）
     */
    private static final long PENDING_TIMEOUT = 1000;

    public void onStart(Activity activity) {
        // Lifecycle events from any other activity class are ignored.
        if (activity instanceof AppActivity) {
            if (playTracker != null) {
                playTracker.saveStayLengthOnBack();
                playTime = playTracker.getLengthOfStay();//获取总停留时长
            }

            long now = SystemClock.elapsedRealtime();
            // Set before the pending request is resolved, so a request that arrives right after
            // this onStart also passes at once.
            resumeTime = now;

            if (pendingRequest != null) {
                PendingRequest request = pendingRequest;
                pendingRequest = null;
                // 与请求间隔超过1秒则回调不能上报
                if (Math.abs(now - request.requestTime) <= PENDING_TIMEOUT) {
                    // Example: a request parked at 10000 ms and an onStart at 10800 ms gives true
                    // with the current playTime.
                    request.callback.onResult(true, playTime);
                } else {
                    request.callback.onResult(false, 0);
                }
            }
        }
    }

    public void onResume(Activity activity) {
        if (activity instanceof AppActivity) {
            resumeTime = SystemClock.elapsedRealtime();
            if (playTracker != null) {
                playTracker.onResume();
                playTime = playTracker.getLengthOfStay(); //返回总停留时长
            }
        }
    }

    public void onPause(Activity activity) {
        if (activity instanceof AppActivity) {
            if (playTracker != null) {
                playTracker.onDestroy();
            }
        }
    }

    public void onStop(Activity activity) {
        if (activity instanceof AppActivity) {
            // Null marks the activity as stopped, so any request made after this waits for the
            // next onStart.
            resumeTime = null;
            if (playTracker != null) {
                playTracker.onPause();
            }
        }
    }

    /**
     * 超时后如果仍有等待中的请求，则回调不能上报
     */
    private void onTimeout(RequestResultListener callback) {
        // The identity check makes the timer reject only the request it was posted for; a request
        // already resolved by onStart, or replaced by a newer one, is left alone.
        if (pendingRequest != null && pendingRequest.callback == callback) {
            pendingRequest = null;
            callback.onResult(false, 0);
        }
    }

    public void request(RequestResultListener callback){
        long requestTime = SystemClock.elapsedRealtime();

        // resumeTime有值，并且 requestTime 跟 resumeTime 间隔不超过 1000毫秒，直接回调
        if (resumeTime != null && (Math.abs(requestTime - resumeTime) <= PENDING_TIMEOUT)) {
            callback.onResult(true, playTime);
        } else {
            // Only one request is held; a new one replaces the earlier one, whose callback then
            // gets no result.
            pendingRequest = new PendingRequest(callback, requestTime);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onTimeout(callback);
                }
            }, PENDING_TIMEOUT);
        }
    }
}
