/*
 * Claims a reading-time coin reward and reports completion of task type 20 to the server, using
 * the cached HualalaCoin task from DataModel's task model as the gate. requestCoinReward checks
 * that the task exists, its status is not 1 and the read duration reaches its minTime, then
 * requestReward posts income type 20. On success it updates the user model's income and the task
 * model's coin status, then hands the credited coin count to the callback. reportTaskDone applies
 * the same status check plus network and login-token checks before sending action 20, and only
 * logs the outcome.
 */
package com.smart.app.jijia.xin.light.worldStory.ui;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.detail.EventReporter;
import com.smart.app.jijia.xin.light.worldStory.entity.ErrorCodes;
import com.smart.app.jijia.xin.light.worldStory.entity.IncomeInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.ResultCode;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskInfo;
import com.smart.app.jijia.xin.light.worldStory.network.ApiClient;
import com.smart.app.jijia.xin.light.worldStory.network.ResultCallback;
import com.smart.app.jijia.xin.light.worldStory.network.resp.JsonResult2;
import com.smart.app.jijia.xin.light.worldStory.ui.login.TaskInfoModel;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.NetWorkUtils;
import com.smart.system.commonlib.Callback;

public class CoinRewardHelper {


    /**
     * Whenever the server call returns, the callback receives a number: the credited coins on
     * success, or 0 on a transport error, a non-zero code or a missing payload, so callers can
     * treat 0 as nothing granted. Event 25 is reported with 1 for success and 0 for failure.
     */
    private void requestReward(long readDuration, Callback<Integer> callback) {
        DebugLogUtil.log( "开始领取[哗啦啦]金币");
        ApiClient.postIncome(20, null, null, null, readDuration, new ResultCallback<JsonResult2<IncomeInfo>>() {

            @Override
            protected void onError(final ResultCode error) {
                callback.setArg(0).run();
                EventReporter.reportGetCoin(25, 0, error, 0);
                DebugLogUtil.logFormat("领取[哗啦啦]金币[失败%d]", error.code);
            }

            @Override
            protected void onSuccess(@NonNull JsonResult2<IncomeInfo> response) {
                IncomeInfo data = response.data;
                // A zero code alone is not enough; a zero code with null data goes to the failure
                // branch and gives the callback 0.
                if (response.code == 0 && data != null) {
                    DataModel.getUserModel().updateIncome(data);
                    // Stores the status the server returned on the cached task, so later gate
                    // checks in this class read the updated status rather than the old one.
                    TaskInfoModel.updateHualalaCoin(DataModel.getTaskModel().getHualalaCoin(), data.status);
                    // A missing incrementCoins becomes 0, so a successful response without a count
                    // still runs the callback, with 0.
                    int incrementCoins = CommonUtils.getIntOrDefault(data.incrementCoins, 0);
                    callback.setArg(incrementCoins).run();
                    DebugLogUtil.logFormat( "领取[哗啦啦]金币[成功][%d]", incrementCoins);
                    EventReporter.reportGetCoin(25, 1, ErrorCodes.nullError, incrementCoins);
                } else {
                    callback.setArg(0).run();
                    DebugLogUtil.logFormat( "领取[哗啦啦]金币[失败%d]", response.code);
                    EventReporter.reportGetCoin(25, 0, ErrorCodes.unknownError, 0);
                }
            }
        });
    }

    /**
     * Entry point for claiming the reward; when a gate check fails it returns without running the
     * callback, so callers get no result in that case.
     */
    public void requestCoinReward(long readDuration, Callback<Integer> callback) {
        TaskInfo.HualalaCoin taskInfo = DataModel.getTaskModel().getHualalaCoin();
        // Status 1 on the task blocks both the claim here and the completion report below.
        if (taskInfo == null || taskInfo.status == 1) {
            DebugLogUtil.log( "哗啦啦金币[异常1]");
            return;
        }
        // A missing minTime becomes 0. Example: with minTime 30, a duration of 29 returns here and
        // a duration of 30 goes on to the request.
        int hlMinTime = CommonUtils.getIntOrDefault(taskInfo.minTime, 0);
        if (readDuration < hlMinTime) {
            DebugLogUtil.logFormat("哗啦啦金币未达到[%d]", hlMinTime);
            return;
        }

        requestReward(readDuration, callback);
    }

    /**
     * Sends the completion action only when the task is open, the network is up and a login token
     * exists; any failed check returns silently.
     */
    public void reportTaskDone() {
        TaskInfo.HualalaCoin taskInfo = DataModel.getTaskModel().getHualalaCoin();
        if (taskInfo == null || taskInfo.status == 1) {
            return;
        }

        if (!NetWorkUtils.isNetworkAvailable(MyApplication.getContext())) {
            DebugLogUtil.d("ReadNewsCoinRewardHelper", "handleStartDetailActivity 没有网络");
            return;
        }

        String token = DataModel.getLoginModel().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // Action type 20 is the same number used as the income type in requestReward.
        ApiClient.requestAction(token, 20, new ResultCallback<JsonResult2<Void>>() {

            @Override
            protected void onError(ResultCode error) {
                DebugLogUtil.d("ReadNewsCoinRewardHelper", "handleStartDetailActivity getTaskDone请求失败" + error);
                DebugLogUtil.logFormat( "report[%d][失败%d]", 20, error.code);
            }

            @Override
            protected void onSuccess(@NonNull JsonResult2<Void> response) {
                DebugLogUtil.d("ReadNewsCoinRewardHelper", "handleStartDetailActivity getTaskDone请求成功:" + response);
                if (response.code == 0) {
                    DebugLogUtil.logFormat( "report[%d][成功]", 20);
                } else {
                    DebugLogUtil.logFormat( "report[%d][失败%d]", 20, response.code);
                }
            }
        });
    }
}
