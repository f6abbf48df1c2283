/*
 * Handles the answer to the daily surprise dialog: closing and claiming both release the queued
 * task, mark the surprise End locally, and post the claim to the server. A response with code 0
 * and data updates the user's income and reports the coins gained. Any other outcome is reported
 * as a failure, and a request error also shows a toast.
 */
package com.smart.app.jijia.xin.light.worldStory.ui;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.detail.EventReporter;
import com.smart.app.jijia.xin.light.worldStory.entity.ErrorCodes;
import com.smart.app.jijia.xin.light.worldStory.entity.IncomeInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.ResultCode;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskState;
import com.smart.app.jijia.xin.light.worldStory.network.ApiClient;
import com.smart.app.jijia.xin.light.worldStory.network.ResultCallback;
import com.smart.app.jijia.xin.light.worldStory.network.resp.JsonResult2;
import com.smart.app.jijia.xin.light.worldStory.ui.dialog.DailySurpriseDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.ui.task2.PendingTask;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;

/**
 * 领取每日惊喜金币
 */
class DailySurpriseCallback implements DailySurpriseDialog.Callback {
    /**
     * In the shown use, both fields hold the same DailySurpriseTask. One is used to finish the
     * queue and the other to reach its surprise.
     */
    final PendingTask pendingTask;
    final DailySurpriseTask task;

    DailySurpriseCallback(DailySurpriseTask task, PendingTask pendingTask) {
        this.task = task;
        this.pendingTask = pendingTask;
    }

    /**
     * Dismissing the dialog claims the coins too, exactly as pressing get does.
     */
    @Override
    public void close() {
        get();
    }

    @Override
    public void get() {
        // Released first, so the next queued dialog can proceed while the claim request runs.
        pendingTask.finishAndContinue();

        // Marked End before the server answers, and it stays End even if the claim fails.
        // handleDailySurprise will not queue this object again.
        task.surprise.taskState = TaskState.End;

        ApiClient.postIncome(21, null, null, null,
                new ResultCallback<JsonResult2<IncomeInfo>>() {
                    @Override
                    protected void onError(ResultCode errResult) {
                        DebugLogUtil.d("CashRewardManager", "handleDailySurprise onFailure errCode:" + errResult);
                        // deviceTimeError gets its own message. Every other error shows the
                        // generic failure text.
                        Toast.makeText(MyApplication.getContext(), errResult == ErrorCodes.deviceTimeError ? "网络无法连接，请检查您的系统时间" :
                                "金币领取失败",
                                Toast.LENGTH_SHORT).show();
                        EventReporter.reportGetCoin(27, 0, errResult, 0);
                        DebugLogUtil.logFormat("领取[每日惊喜]金币[失败%d]", errResult.code);
                    }

                    @Override
                    protected void onSuccess(@NonNull JsonResult2<IncomeInfo> jsonResult) {
                        IncomeInfo data = jsonResult.data;
                        int code = jsonResult.code;
                        if (code == 0 && data != null) {
                            DataModel.getUserModel().updateIncome(data);
                            DebugLogUtil.d("CashRewardManager", "handleDailySurprise onSuccess incomeInfo:" + data);
                            // A null incrementCoins counts as 0 in the log and the report.
                            int coins = CommonUtils.getIntOrDefault(data.incrementCoins, 0);
                            DebugLogUtil.logFormat("领取[每日惊喜]金币[成功][%d]", coins);
                            EventReporter.reportGetCoin(27, 1, ErrorCodes.nullError, coins);
                        } else {
                            DebugLogUtil.logFormat("领取[每日惊喜]金币[失败%d]", code);
                            EventReporter.reportGetCoin(27, 0, ErrorCodes.unknownError, 0);
                        }
                    }
                });
    }
}
