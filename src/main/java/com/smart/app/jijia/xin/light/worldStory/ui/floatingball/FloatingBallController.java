/*
 * Runs one app-wide floating reward ball whose ring fills while the user is active and pays coins
 * for each claimed circle. Task-info changes from the task model go through updateFloatBall, which
 * sets circle and step timing on the FloatingBallView and records login state. Activity
 * notifications and scene flags then decide how long the view keeps ticking. When the view reports
 * a finished circle, a reward is parked as pending. A tap then posts an income request whose
 * success advances the circle counters, resumes or ends the ball, and shows a reward dialog. A
 * per-day coin tally is kept in memory and persisted as JSON in LocalStore.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.floatingball;

import android.app.Activity;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.MarketConstants;
import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.detail.EventReporter;
import com.smart.app.jijia.xin.light.worldStory.entity.ErrorCodes;
import com.smart.app.jijia.xin.light.worldStory.entity.IncomeInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.Pair;
import com.smart.app.jijia.xin.light.worldStory.entity.ResultCode;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskInfo;
import com.smart.app.jijia.xin.light.worldStory.network.ApiClient;
import com.smart.app.jijia.xin.light.worldStory.network.HttpClient;
import com.smart.app.jijia.xin.light.worldStory.network.ResultCallback;
import com.smart.app.jijia.xin.light.worldStory.network.resp.JsonResult2;
import com.smart.app.jijia.xin.light.worldStory.ui.DialogAdHelper;
import com.smart.app.jijia.xin.light.worldStory.ui.RewardAdUI;
import com.smart.app.jijia.xin.light.worldStory.ui.WxLoginHelper;
import com.smart.app.jijia.xin.light.worldStory.ui.dialog.FloatingBallCoinsDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.login.TaskInfoModel;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.DateUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.TimeUtil;
import com.smart.system.infostream.SmartInfoStream;

public class FloatingBallController implements View.OnClickListener, FloatingBallView.Callback{
    private static String TAG = "FloatingBallController";

    /**
     * notifyActiveOnceMultiple and the loop start in setSceneActive are forwarded to the view only
     * in STATE_SHOWN or STATE_HIDDEN, so STATE_END freezes the ball.
     */
    private static final int STATE_HIDDEN = 0x3;    //悬浮球隐藏中
    private static final int STATE_SHOWN = 0x2; //悬浮球正常运行中
    private static final int STATE_END = 0x4;   //悬浮球任务全部完成

    /**
     * Created eagerly in the static initializer, so the constructor inflates the container from
     * the application context rather than from any Activity.
     */
    private static FloatingBallController INSTANCE = new FloatingBallController();
    public static FloatingBallController getInstance() {
        return INSTANCE;
    }

    private @Nullable TaskInfo.FloatBall mFloatBall;
    private boolean mIsLogin;

    /**
     * Counts circles whose reward was granted, not circles merely completed; it only advances in
     * requestCoinReward's success path, where it is compared with mMaxCircle.
     */
    private int mCurCircle;   //当前悬浮球已完成圈数
    private int mMaxCircle;   //悬浮球最大圈数

    private int mState = STATE_HIDDEN;
    private Activity mActivity;
    private FrameLayout mRootView;
    private FloatingBallView mBallView;

    /**
     * Set when a circle finishes while logged in; while set, a tap requests the reward instead of
     * opening the coin dialog. An error response leaves it set so the next tap retries.
     */
    private boolean mHasPendingReward = false;
    /**
     * Blocks a second income request while one is in flight; both request callbacks clear it.
     */
    private boolean mIsRequestingReward = false;

    /**
     * Separate cap on rewarded circles, checked in onCircleCompleted; at the default
     * Integer.MAX_VALUE the check never trips.
     */
    private int mLimitMaxCircle = Integer.MAX_VALUE;
    private int mLimitCurCircle = 0;

    /**
     * Day key formatted with DateUtils.DATE_FORMAT, paired with the coins earned that day; a key
     * other than today means the total is stale and reads as 0.
     */
    private Pair<String,Integer> mTodayCoins;


    /**
     * Scenes that demand continuous ticking; the view's loop stays on while at least one entry
     * exists.
     */
    private final ArrayMap<String,Boolean> mActiveScenes = new ArrayMap<>();

    private FloatingBallController() {
        mRootView = (FrameLayout) LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.layout_floating_ball_container, null);
        mBallView = mRootView.findViewById(R.id.ball_view);
        mBallView.setOnClickListener(this);
        mBallView.setCallback(this);

        mTodayCoins = loadTodayCoins();

        //第一次进来
        DataModel.getTaskModel().addListener(new TaskInfoModel.TaskInfoCallback() {
            @Override
            public void onTaskInfoChanged(@Nullable TaskInfo taskInfo) {
                DebugLogUtil.d(TAG, "onTaskInfoChanged " + taskInfo);

                // Every task-info change is treated as logged in; a null taskInfo passes a null
                // ball, which selects default timing if no ball is configured yet.
                updateFloatBall(true, taskInfo != null ? taskInfo.floatBall : null);
            }
        });

    }

    /**
     * Timing is applied only while mFloatBall is null, so later task-info updates keep the first
     * ball's settings until resetFloatBall clears it. Example: totalTime 600000 and circleTime
     * 60000 give mMaxCircle 10, and the view treats 60000 ms as one circle. Without a ball the
     * defaults allow 10000 circles of 20000 ms with 5000 ms steps, and mFloatBall stays null so
     * the next non-null ball is still applied.
     */
    private void updateFloatBall(boolean isLogin, @Nullable TaskInfo.FloatBall floatBall) {
        mIsLogin = isLogin;

        if(mFloatBall == null) {
            if(floatBall != null) {
                mFloatBall = floatBall;
                mCurCircle = 0;
                mMaxCircle = (int) (floatBall.totalTime / floatBall.circleTime);
                mBallView.setParams(floatBall.circleTime, floatBall.stepTime);
            }else {
                mCurCircle = 0;
                mMaxCircle = 10000;
                mBallView.setParams(20000,5000);
            }
        }

        // Logged in: progress resets, the unlogin scene is dropped, which stops continuous ticking
        // only if no other scene remains, and one step of ticking is granted.
        if (isLogin) {
            mBallView.setCurProgress(0);
            setSceneActive("unlogin",false);
            notifyActiveOnce("login");

        } else {
            // Logged out: the view falls back to default timing and ticks continuously under the
            // unlogin scene, while onCircleCompleted grants no reward.
            mBallView.setCurProgress(0);
            mBallView.setParams(20000,5000);
            setSceneActive("unlogin", true);
        }
    }

    private void showCoinAdDialog(@NonNull Activity activity, @NonNull TaskInfo.FloatBall floatBall) {
        if(!MarketConstants.FLOAT_BALL_COIN_DIALOG){
            return;
        }

        int todayCoins = getTodayCoins();
        int showCoins = TaskInfoModel.toCoin(floatBall.getExtraCoins());

        // The ad option needs positive extra coins and is suppressed in market audit mode;
        // otherwise the button only acknowledges.
        final boolean useAd = showCoins > 0 && !SmartInfoStream.isAppMarketAuditMode();
        //提前初始化
        DialogAdHelper.preLoadInterstitial(activity, "coin_floatball", floatBall.interstitialAdId);

        // The interstitial is preloaded just before this, so the get and close callbacks can show
        // it without waiting for a load.
        FloatingBallCoinsDialog.showFloatingBallCoins(activity,"coin_floatball", floatBall.feedAdId, todayCoins , useAd ? "看视频广告再领" + showCoins + "金币" : "好的", new FloatingBallCoinsDialog.Callback() {
            @Override
            public void get() {
                if(useAd) {
                    RewardAdUI.claimRewardCoins(activity, 13, 10, 21, showCoins);
                }else {
                    //不看视频时 展示插屏
                    DialogAdHelper.showInterstitial(mActivity, "coin_floatball", floatBall.interstitialAdId);
                }
            }

            @Override
            public void close() {
                //关闭时 展示插屏
                DialogAdHelper.showInterstitial(mActivity, "coin_floatball", floatBall.interstitialAdId);
            }
        });
    }

    /**
     * Same-day coins accumulate and are persisted; zero or negative amounts change nothing. On a
     * new day the pair becomes (today, 0) and the method recurses once into the same-day branch;
     * that reset is not persisted when coins is not positive. Example: stored (yesterday, 120)
     * plus 30 today gives (today, 30).
     */
    private void addTodayCoins(int coins) {
        String today =  DateUtils.DATE_FORMAT.get().format(TimeUtil.currentTimeMillis());


        if(today.equals(mTodayCoins.key)){
            if(coins > 0) {
                mTodayCoins.value += coins;
                String data = HttpClient.GSON.toJson(mTodayCoins);
                LocalStore.putString("floating_ball_today_coins", data);
            }
        }else {
            mTodayCoins = new Pair<>(today, 0);
            addTodayCoins(coins);
        }
    }

    /**
     * Reads without resetting: a stale day yields 0, and only addTodayCoins replaces the stored
     * pair.
     */
    private int getTodayCoins() {
        String today =  DateUtils.DATE_FORMAT.get().format(TimeUtil.currentTimeMillis());

        if(today.equals(mTodayCoins.key)){
            return mTodayCoins.value;
        }

        return 0;
    }

    /**
     * mState becomes STATE_END before detaching, so no later notification restarts the ball; the
     * view is then stopped and its progress cleared.
     */
    private void endFloatBall() {
        mState = STATE_END;
        detachActivity(mActivity);
        mBallView.setRunEnable(false, true);
    }

    @Override
    public boolean onCircleCompleted(long remainingTime) {
        DebugLogUtil.d(TAG, "onCircleCompleted mCurCircle:" + mCurCircle + ", mMaximumCircle:" + mMaxCircle + ", mFloatBall:" + mFloatBall + ", 剩余time:" + remainingTime);

        if (mFloatBall != null && mIsLogin) {

            DebugLogUtil.d(TAG, "onCircleCompleted mLimitCurCircle:" + mLimitCurCircle + ", mLimitMaxCircle:" + mLimitMaxCircle);

            if(mLimitCurCircle >= mLimitMaxCircle) {
                DebugLogUtil.d(TAG, "onCircleCompleted 停止发放金币");
                return false;
            }

            mHasPendingReward = true;
            mBallView.showAnimation();

            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Logged-in taps collect a pending reward or else open the coin dialog; both need an
        // attached activity and a configured ball, and the tap does nothing without them.
        if (R.id.ball_view == v.getId()) {
            DebugLogUtil.d(TAG, "onClick mIsLogin:" + mIsLogin);
            if(mIsLogin) {
                if(mActivity != null && mFloatBall != null) {
                    if (mHasPendingReward) {
                        requestCoinReward(mFloatBall);

                    } else {
                        showCoinAdDialog(mActivity, mFloatBall);
                    }
                }

            }else {
                //提示重新自动登录
                if (DataModel.getLoginModel().getLoginInfo() == null) {
                    // Without login info the data model is reinitialised instead of prompting.
                    DataModel.getInstance().init();
                    return;
                }

                // With login info but a logged-out ball, the login dialog is shown on the hosting
                // activity.
                if(mActivity != null)
                {
                    WxLoginHelper.showLoginDialog(mActivity, "floatingball");
                }
            }
        }
    }

    /**
     * Always returns false; the outcome arrives asynchronously through the callbacks.
     */
    private boolean requestCoinReward(TaskInfo.FloatBall floatBall) {
        DebugLogUtil.d(TAG, "handleClickReqCoins mCurCircle:" + mCurCircle + ", mMaximumCircle:" + mMaxCircle + ", floatBall:" + floatBall + ", mIsRequestingReward:" + mIsRequestingReward);
        if(mIsRequestingReward) {
            return false;
        }

        mIsRequestingReward = true;
        ApiClient.postIncome(1, null, null, null, new ResultCallback<JsonResult2<IncomeInfo>>() {
            @Override
            protected void onError(ResultCode resultCode) {
                // The pending reward is kept so the user can tap again; a device-time error gets
                // its own hint.
                mIsRequestingReward = false;
                String tip = resultCode == ErrorCodes.deviceTimeError ?
                        "网络无法连接，请检查您的系统时间" : "金币领取失败";
                Toast.makeText(MyApplication.getContext(), tip, Toast.LENGTH_SHORT).show();
                EventReporter.reportGetCoin(2,0,resultCode,0);
            }

            @Override
            protected void onSuccess(@NonNull JsonResult2<IncomeInfo> data) {
                mIsRequestingReward = false;
                mHasPendingReward = false;

                mBallView.showIcon();

                IncomeInfo info = data.data;
                DataModel.getUserModel().updateIncome(info);

                // Counters advance on any successful response, even when data.code is non-zero or
                // info is null; only the coin tally and the reward dialog below depend on those.
                mCurCircle += 1;
                mLimitCurCircle += 1;

                // Reaching mMaxCircle ends and detaches the ball; otherwise ticking restarts only
                // in STATE_SHOWN. The reward dialog still shows on the activity it was attached to.
                Activity activity = mActivity;
                boolean end = mCurCircle >= mMaxCircle;
                DebugLogUtil.d(TAG, "handleClickReqCoins onSuccess done:" + end + ", mState:" + mState);
                if(end) {
                    endFloatBall();

                }else if(mState == STATE_SHOWN) {
                    // Re-enabling starts no ticking when the view's loop is inactive, so a single
                    // step is requested explicitly; with active scenes the loop resumes continuous
                    // ticking.
                    mBallView.setRunEnable(true,false);
                    if(!mActiveScenes.isEmpty()) {
                        mBallView.notifyActiveLoop(true);
                    }else {
                        mBallView.notifyActiveOnce(null);
                    }
                }

                // A missing incrementCoins falls back to 0, which adds nothing to the daily tally.
                if (data.code == 0 && info != null) {
                    int incrementCoins = CommonUtils.getIntOrDefault(info.incrementCoins, 0);
                    addTodayCoins(incrementCoins);
                    EventReporter.reportGetCoin(2, 1 , ErrorCodes.nullError, incrementCoins);

                    RewardAdUI.showRewardAdDialogWithIcon(activity, floatBall.feedAdId, floatBall.interstitialAdId, 13, 10, 21, incrementCoins, TaskInfoModel.toCoin(floatBall.getExtraCoins()), R.drawable.bg_gold_floatingball, "coin_floatball");
                }else {
                    EventReporter.reportGetCoin(2, 0, ErrorCodes.unknownError,0);

                }
            }
        });

        return false;
    }

    /**
     * Only the activity currently hosting the ball can detach it; any other activity is ignored.
     */
    public void detachActivity(@NonNull Activity activity) {
        if(mActivity == activity) {
            CommonUtils.removeFromParent(mRootView);
            mActivity = null;
        }
    }

    /**
     * Falls back to (today, 0) when nothing is stored or the JSON yields null; a pair from an
     * earlier day is returned as is and later treated as stale by the date checks.
     */
    private Pair<String,Integer> loadTodayCoins() {
        String today =  DateUtils.DATE_FORMAT.get().format(TimeUtil.currentTimeMillis());

        Pair<String, Integer> data = null;
        String localData = LocalStore.getString("floating_ball_today_coins", null);
        if (!TextUtils.isEmpty(localData)) {
            data = CommonUtils.fromJsonTypeSafe(localData, new TypeToken<Pair<String, Integer>>() {
            }.getType());
        }

        if(data == null) {
           data = new Pair<>(today, 0);
        }

        return data;
    }

    /**
     * Clearing mFloatBall first lets updateFloatBall apply default timing before it switches to
     * the logged-out state with the unlogin loop.
     */
    public void resetFloatBall() {
        mFloatBall = null;
        updateFloatBall(false,null);
    }

    public void notifyActiveOnce(String scene) {
       notifyActiveOnceMultiple(scene, null);
    }

    /**
     * A positive multiple scales the ball's step: with stepTime 5000 and timeMultiple 3 the view
     * gets 15000 ms of ticking. A null, zero or negative multiple, or no ball, falls back to the
     * view's own step. Ignored once the ball has ended.
     */
    public void notifyActiveOnceMultiple(String scene, @Nullable Integer timeMultiple) {
        DebugLogUtil.d(TAG,"notifyActiveOnce scene:" + scene + ", mState:" + stateName(mState) + ", mIsLogin:" + mIsLogin + ", timeMultiple:" + timeMultiple);

        if (mState == STATE_SHOWN ||  mState == STATE_HIDDEN) {
            Long step = null;
            if(timeMultiple != null && timeMultiple > 0 && mFloatBall != null) {
                step = Long.valueOf(timeMultiple * mFloatBall.stepTime);
            }
            mBallView.notifyActiveOnce(step);
        }
    }

    /**
     * Adding a scene starts the loop unless the ball has ended; removing one stops it only when
     * the map becomes empty. Re-adding an existing scene just overwrites its entry.
     */
    private void setSceneActive(String scene, boolean active) {
        DebugLogUtil.d(TAG,"notifyActiveLoop scene:" + scene + ", mState:" + stateName(mState) + ", mIsLogin:" + mIsLogin + ", loop:" + active);

        if(active) {
            mActiveScenes.put(scene, true);

            if (mState == STATE_SHOWN || mState == STATE_HIDDEN) {
                mBallView.notifyActiveLoop(true);
            }
        }else {
            mActiveScenes.remove(scene);
            if(mActiveScenes.isEmpty()) {
                mBallView.notifyActiveLoop(false);
            }
        }
    }

    /**
     * Used only for log output; unknown values map to a placeholder.
     */
    private static String stateName(int state) {
        switch (state) {
            case STATE_HIDDEN:
                return "STATE_HIDDEN";
            case STATE_SHOWN:
                return "STATE_SHOWN";
            case STATE_END:
                return "STATE_END";
            default:
                return "未知";
        }
    }
}
