/*
 * Runs one floating coupon widget that tracks a watch-videos task and lets the user claim it. The
 * singleton inflates its container once from the application context and re-renders whenever the
 * task model or the user model reports a change. Activities hand over a root view through
 * attachToActivity and release it with detachFromActivity. The widget shows only while an activity
 * is held, a float coupon exists, its state is not End and the user's tickets are not already
 * enough. onVideoPlayed reports each watched video of at least 30 seconds as action 102 and raises
 * the local count. A tap on a finished task claims coins through postIncome; a tap in any other
 * state shows a tips dialog. Each server result is written to TaskInfoModel before refreshUi
 * redraws.
 */
package com.smart.app.jijia.xin.light.worldStory.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.detail.EventReporter;
import com.smart.app.jijia.xin.light.worldStory.entity.ErrorCodes;
import com.smart.app.jijia.xin.light.worldStory.entity.IncomeInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.ResultCode;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskState;
import com.smart.app.jijia.xin.light.worldStory.entity.UserInfo;
import com.smart.app.jijia.xin.light.worldStory.network.ApiClient;
import com.smart.app.jijia.xin.light.worldStory.network.ResultCallback;
import com.smart.app.jijia.xin.light.worldStory.network.resp.JsonResult2;
import com.smart.app.jijia.xin.light.worldStory.ui.dialogs.WithdrawCouponDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.dialogs.WithdrawTipsDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.login.TaskInfoModel;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.ui.login.UserInfoModel;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.system.commonlib.ViewHelper;

public class FloatCouponController implements View.OnClickListener {
    /**
     * Created eagerly when the class is first used; the constructor inflates a layout with
     * MyApplication.getContext(), so that context must already be available by then.
     */
    private static FloatCouponController sInstance = new FloatCouponController();

    private Activity activity;
    private FloatCouponView couponView;
    private FrameLayout rootView;

    public static FloatCouponController getInstance() {
        return sInstance;
    }

    private FloatCouponController() {
        // Inflated without a parent and kept GONE; attachToActivity later puts it into an
        // activity's view tree.
        rootView = (FrameLayout) LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.layout_float_coupon_container, null);
        rootView.setVisibility(View.GONE);
        couponView = rootView.findViewById(R.id.coupon);
        couponView.setOnClickListener(this);

        // Both listeners live as long as the singleton and are not removed by this class; each
        // change in either model redraws the widget.
        DataModel.getTaskModel().addListener(new TaskInfoModel.TaskInfoCallback() {
            @Override
            public void onTaskInfoChanged(@Nullable TaskInfo taskInfo) {
                refreshUi();
            }
        });
        DataModel.getUserModel().addListener(new UserInfoModel.EmptyUserInfoListener() {
            @Override
            public void onUserInfoChanged(@Nullable UserInfo userInfo) {
                refreshUi();
            }
        });
    }

    private void requestCoins(@NonNull TaskInfo.FloatCoupon floatCoupon) {
        // Claims under action 102, the same id onVideoPlayed reports, so the claim and the
        // progress belong to the same task.
        ApiClient.postIncome(102, null, null, null, new ResultCallback<JsonResult2<IncomeInfo>>() {
            @Override
            protected void onError(ResultCode resultCode) {
                DebugLogUtil.d("FloatCouponController", "handleClickReqCoins onFailure errCode:" + resultCode);
                String txt = "金币领取失败";
                // Only a device time error gets its own message; every other failure shows the
                // generic claim-failed toast.
                if (resultCode == ErrorCodes.deviceTimeError) {
                    txt = "网络无法连接，请检查您的系统时间";
                }
                Toast.makeText(MyApplication.getContext(), txt, Toast.LENGTH_SHORT).show();
                EventReporter.reportGetTicket("homepage", 0, resultCode, 0);
                DebugLogUtil.logFormat("领取[悬浮提现券][失败%d]", resultCode.code);
            }

            @Override
            protected void onSuccess(@NonNull JsonResult2<IncomeInfo> jsonResult) {
                IncomeInfo incomeInfo = jsonResult.data;
                if (jsonResult.code == 0 && incomeInfo != null) {
                    DataModel.getUserModel().updateIncome(incomeInfo);
                    DebugLogUtil.d("FloatCouponController", "handleClickReqCoins onSuccess incomeInfo:" + incomeInfo);
                    // A missing status counts as 1. Status 1 gives step 1 with the coupon's
                    // current count, e.g. count 5 gives updateFloatCoupon(coupon, 1, 5); any other
                    // status gives (coupon, 0, 0).
                    int status = CommonUtils.getIntOrDefault(incomeInfo.status, 1);

                    int stepPlus = status == 1 ? 1 : 0;
                    Integer count = stepPlus == 0 ? 0 : floatCoupon.count;
                    TaskInfoModel.updateFloatCoupon(floatCoupon, stepPlus, count);
                    refreshUi();

                    int curCoupon = CommonUtils.getIntOrDefault(incomeInfo.curCoupon, 0);
                    DebugLogUtil.logFormat("领取[悬浮提现券][成功][%d]", curCoupon);
                    EventReporter.reportGetTicket("homepage", 1, ErrorCodes.nullError, curCoupon);
                    // The activity may have been destroyed, and let go, while the claim was sent.
                    if (activity != null) {
                        WithdrawCouponDialog.showWithdrawCouponDialog(activity, "dial_float_coupon_got", floatCoupon.feedAdId, curCoupon, "开心收下", null);
                    }

                } else {
                    // A nonzero code or missing data is reported as unknownError, even though the
                    // request itself succeeded.
                    EventReporter.reportGetTicket("homepage", 0, ErrorCodes.unknownError, 0);
                    DebugLogUtil.logFormat("领取[悬浮提现券][失败%d]", jsonResult.code);
                }
            }
        });
    }

    private void refreshUi() {
        TaskInfo.FloatCoupon floatCoupon = DataModel.getTaskModel().getFloatCoupon();
        boolean ticketIsEnough = UserInfoModel.isTicketEnough();
        // After detach, activity is null, so the widget hides whatever the task state is.
        boolean visible = activity != null && floatCoupon != null && floatCoupon.taskState != TaskState.End && !ticketIsEnough;
        DebugLogUtil.d("FloatCouponController", "updateUI visible:" + visible + ", floatCoupon:" + floatCoupon + ", mActivity:" + activity + ", ticketIsEnough:" + ticketIsEnough);

        if (visible) {
            rootView.setVisibility(View.VISIBLE);

            // UnDone shows progress as "count / total", e.g. "3 / 10". DoneUnReward shows the
            // loading animation until the claim is tapped. Any other visible state leaves the view
            // as it was last drawn.
            if (floatCoupon.taskState == TaskState.UnDone) {
                couponView.stopLoading();
                couponView.setText(floatCoupon.count + " / " + floatCoupon.totalCount);
            } else if (floatCoupon.taskState == TaskState.DoneUnReward) {
                couponView.startLoading();
            }

        } else {
            rootView.setVisibility(View.GONE);
            // Stops the animation as well, so a hidden widget does not keep it running.
            couponView.stopLoading();
        }
    }

    public void attachToActivity(@NonNull final Activity activity, boolean backDialogDone, ViewGroup rootView) {
        DebugLogUtil.d("FloatCouponController", "attachToActivity " + activity + ", mActivity:" + this.activity + ", visible:" + backDialogDone);

        // Attaching the activity already held does nothing. A different activity gets the
        // container moved from its old parent into the new root, then a redraw with the new
        // activity.
        if (this.activity != activity) {
            CommonUtils.removeFromParent(this.rootView);
            ViewHelper.addView(rootView, this.rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), 999);
            this.activity = activity;
            refreshUi();
        }
    }

    /**
     * Lets go of the activity when it is destroyed, unless another one has attached since.
     */
    public void detachFromActivity(@NonNull Activity activity) {
        if (this.activity == activity) {
            CommonUtils.removeFromParent(this.rootView);
            this.activity = null;
            // The redraw hides the container, because visibility needs a held activity.
            refreshUi();
        }
    }


    public void onVideoPlayed(long videoDuration) {
        // Videos under 30000 ms are ignored: 29999 returns here, 30000 goes on.
        if (videoDuration < 30000){
            return;
        }

        TaskInfo.FloatCoupon floatCoupon = DataModel.getTaskModel().getFloatCoupon();
        DebugLogUtil.d("FloatCouponController", "handleVideoPlayComplete floatCoupon:" + floatCoupon);
        // No task, or a task already waiting to be claimed, means nothing is reported.
        if (floatCoupon == null || floatCoupon.taskState == TaskState.DoneUnReward) {
            return;
        }

        ApiClient.requestAction(DataModel.getUserModel().getSecret(), 102, new ResultCallback<JsonResult2<Void>>() {
            @Override
            protected void onError(ResultCode resultCode) {
                DebugLogUtil.d("FloatCouponController", "handleVideoPlayComplete getTaskDone请求失败" + resultCode);
                DebugLogUtil.logFormat("report[%d][失败%d]", 102, resultCode.code);
            }

            @Override
            protected void onSuccess(@NonNull JsonResult2<Void> jsonResult) {
                DebugLogUtil.d("FloatCouponController", "handleVideoPlayComplete getTaskDone请求成功:" + jsonResult);
                if (jsonResult.code == 0) {
                    int stepPlus = 1;
                    // Counts from the coupon read before the request, e.g. 4 becomes 5, and passes
                    // null for the step.
                    Integer count = floatCoupon.count + stepPlus;
                    TaskInfoModel.updateFloatCoupon(floatCoupon, null, count);
                    refreshUi();
                    DebugLogUtil.logFormat("report[%d][成功]", 102);
                } else {
                    DebugLogUtil.logFormat("report[%d][失败%d]", 102, jsonResult.code);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == couponView) {
            TaskInfo.FloatCoupon floatCoupon = DataModel.getTaskModel().getFloatCoupon();
            if (floatCoupon != null) {
                // Each state shows a different response; the dialogs use the held activity.
                if (floatCoupon.taskState == TaskState.DoneUnReward) {
                    requestCoins(floatCoupon);
                    EventReporter.reportFloatTicket("click", "complete", "show_get_ticket");
                } else if (floatCoupon.taskState == TaskState.UnDone) {
                    // Shows the videos still needed, e.g. total 10 and count 7 give
                    // "再看3个视频可以领提现券".
                    String msg = "再看" + (floatCoupon.totalCount - floatCoupon.count) + "个视频可以领提现券";
                    WithdrawTipsDialog.showWithdrawTipsDialog(activity, "ticket_rule", floatCoupon.feedAdId, msg, "我知道了", null);
                    EventReporter.reportFloatTicket("click", "imcomplete", "show_rule");
                } else if (floatCoupon.taskState == TaskState.End) {
                    String msg = "今日己领完~明天再领吧";
                    WithdrawTipsDialog.showWithdrawTipsDialog(activity, "ticket_rule", floatCoupon.feedAdId, msg, "我知道了", null);
                    EventReporter.reportFloatTicket("click", "complete", "show_done_ticket");
                }
            }
        }
    }
}
