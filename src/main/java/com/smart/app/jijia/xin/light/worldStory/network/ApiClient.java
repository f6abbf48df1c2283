/*
 * Runs server calls off the main thread and delivers their results back on it. Each public method
 * wraps a specific request object and submits it to a shared cached thread pool. There
 * executeRequest makes the blocking HTTP call, turns the parsed result or a NetException into
 * either data or a ResultCode, and posts the callback, itself a Runnable, to a main-looper
 * Handler. Server codes 1001 to 1003 become errors, and 1002 also triggers a login reset on the
 * main thread.
 */
package com.smart.app.jijia.xin.light.worldStory.network;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.entity.AutoReward;
import com.smart.app.jijia.xin.light.worldStory.entity.ErrorCodes;
import com.smart.app.jijia.xin.light.worldStory.entity.IncomeInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.LoginInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.ResultCode;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.UserInfo;
import com.smart.app.jijia.xin.light.worldStory.network.resp.JsonResult2;
import com.smart.app.jijia.xin.light.worldStory.network.reward.IncomeRequest;
import com.smart.app.jijia.xin.light.worldStory.network.reward.LoginRequest;
import com.smart.app.jijia.xin.light.worldStory.network.reward.LogoffRequest;
import com.smart.app.jijia.xin.light.worldStory.network.reward.LogoutRequest;
import com.smart.app.jijia.xin.light.worldStory.network.reward.TaskListRequest;
import com.smart.app.jijia.xin.light.worldStory.network.reward.TaskReportRequest;
import com.smart.app.jijia.xin.light.worldStory.network.reward.UserInfoService;
import com.smart.app.jijia.xin.light.worldStory.network.reward.VideoCheckRequest;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiClient {
    static String TAG = "Api";

    /**
     * A cached pool creates threads on demand, so concurrent requests run in parallel rather than
     * queueing behind one another.
     */
    private static ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper so that callbacks and handleAccountExpired run on the UI thread.
     */
    private static Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Every public request method here passes "GET", so executeRequest always ends up calling
     * ApiRequest.get() from this class.
     */
    public static void requestAutoReward(final String userId,final int probability,final int num,final int numLimit,final ResultCallback<JsonResult2<AutoReward>> callback) {
        EXECUTOR.execute(new Runnable() {
            public void run() {
                executeRequest(new VideoCheckRequest(userId, probability, num, numLimit),"GET", callback);
            }
        });
    }

    public static void requestAction(final String bizType, final int num, final ResultCallback<JsonResult2<Void>> callback) {
        EXECUTOR.execute(new Runnable() {
            public void run() {
                executeRequest(new TaskReportRequest(bizType, num),"GET", callback);
            }
        });
    }

    public static void requestTaskInfo(final ResultCallback<JsonResult2<TaskInfo>> callback) {
        EXECUTOR.execute(new Runnable() {
            public void run() {
                executeRequest(new TaskListRequest(),"GET", callback);
            }
        });
    }

    public static void requestUserInfo(String scene, boolean first, ResultCallback<JsonResult2<UserInfo>> callback) {
        EXECUTOR.execute(new Runnable() {
            public void run() {
                executeRequest(new UserInfoService(scene, first),"GET", callback);
            }
        });
    }

    /**
     * Posted to the main thread because it shows a Toast and resets DataModel; the isLoggedIn
     * check makes it do nothing when no user is logged in, so a 1002 then produces no message.
     */
    private static void handleAccountExpired() {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (DataModel.getLoginModel().isLoggedIn()){
                    DataModel.getInstance().resetAll();
                    Toast.makeText(MyApplication.getContext(),"为了账号安全，请重新登录",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static void requestLogin(@Nullable final String code, final int mode, @Nullable final String inviterId, final ResultCallback<JsonResult2<LoginInfo>> callback) {
        EXECUTOR.execute(new Runnable() {
            public void run() {
                executeRequest(new LoginRequest(code, mode, inviterId),"GET", callback);
            }
        });
    }

    public static void requestLogoff(final ResultCallback<JsonResult2<Boolean>> callback) {
        EXECUTOR.execute(new Runnable() {
            public void run() {
                executeRequest(new LogoffRequest(),"GET", callback);
            }
        });
    }

    public static void requestLogout(final ResultCallback<JsonResult2<Boolean>> callback) {
        EXECUTOR.execute(new Runnable() {
            public void run() {
                executeRequest(new LogoutRequest(), "GET", callback);
            }
        });
    }

    /**
     * The shorter overloads fill the trailing optional arguments with null, and all of them end in
     * the eight-argument form.
     */
    public static void postIncome(final int type, @Nullable final Integer num, @Nullable final Integer action, @Nullable final Integer scene, final ResultCallback<JsonResult2<IncomeInfo>> callback) {
        postIncome(type, num, action, scene, null, null, null, callback);
    }

    public static void postIncome(final int type,
                                  @Nullable final Integer num,
                                  @Nullable final Integer action,
                                  @Nullable final Integer scene,
                                  @Nullable final Long amountId,
                                  final ResultCallback<JsonResult2<IncomeInfo>> callback) {
        postIncome(type, num, action, scene, amountId, null, null, callback);
    }

    public static void postIncome(final int type,
                                  @Nullable final Integer num,
                                  @Nullable final Integer action,
                                  @Nullable final Integer scene,
                                  @Nullable final Long amountId,
                                  @Nullable final String extraAdId,
                                  @Nullable final String extraAdSource,
                                  final ResultCallback<JsonResult2<IncomeInfo>> callback) {
        // Logged on the calling thread, before the request is queued.
        DebugLogUtil.d(TAG, "postIncome type:" + type + ", amount:" + num);
        EXECUTOR.execute(new Runnable() {
            public void run() {
                executeRequest(new IncomeRequest(type, num, action, scene, amountId, extraAdId, extraAdSource), "GET", callback);
            }
        });
    }
    /**
     * Runs on a pool thread and blocks it until the HTTP call finishes. The callback object is
     * changed with setSuccess and setData or setError and then posted, so one callback instance
     * must not serve two requests at the same time, or one result can overwrite the other before
     * delivery. Only NetException is caught here; any other exception leaves the pool task and
     * posts no callback.
     */
    private static <T> void executeRequest(final ApiRequest<JsonResult2<T>> request, String requestType, final ResultCallback<JsonResult2<T>> callback) {

        try {
            // Any requestType other than "GET" selects post().
            JsonResult2<T> jsonResult = !"GET".equals(requestType) ? request.post() : request.get();
            DebugLogUtil.d(TAG, "req " + request.getClass().getSimpleName() + ", jsonResult:" + jsonResult);
            if (jsonResult != null) {
                // Only 1001, 1002 and 1003 count as failures; every other code reaches onSuccess
                // with the whole JsonResult2, so callers must check code and data themselves.
                switch (jsonResult.code) {
                    case 1001:
                        HANDLER.post(callback.setSuccess(false).setError(ErrorCodes.deviceInfoError));
                        break;
                    case 1002:
                        HANDLER.post(callback.setSuccess(false).setError(ErrorCodes.loginInfoError));
                        // Called after the error is posted; both go to the same Handler, which
                        // runs posts in order, so onError runs before the login reset.
                        handleAccountExpired();
                        break;
                    case 1003:
                        HANDLER.post(callback.setSuccess(false).setError(ErrorCodes.deviceTimeError));
                        break;
                    default:
                        HANDLER.post(callback.setSuccess(true).setData(jsonResult));
                        break;
                }

            } else {
                // A null parse result is reported as unknownError rather than as success, which
                // keeps the non-null data that onSuccess declares.
                HANDLER.post(callback.setSuccess(false).setError(ErrorCodes.unknownError));
            }
        } catch (NetException e) {
            DebugLogUtil.d(TAG, "req " + request.getClass().getSimpleName() + ", NetException:" + e);
            // errorCode 5 maps to httpJsonError, 2 to httpReqTimeout and 4 to a status-specific
            // code; anything else, such as 1 from HttpClient, stays httpReqError.
            ResultCode error = ErrorCodes.httpReqError;
            if (e.getErrorCode() == 5) {
                error = ErrorCodes.httpJsonError;
            } else if (e.getErrorCode() == 2) {
                error = ErrorCodes.httpReqTimeout;
            } else if (e.getErrorCode() == 4) {
                // Folds the HTTP status into the code: a 404, for example, gives code 101404 with
                // message "resp_404".
                error = new ResultCode(101000 + e.getHttpStatusCode(), "resp_" + e.getHttpStatusCode());
            }

            HANDLER.post(callback.setSuccess(false).setError(error));
        }
    }
}
