/*
 * Keeps the task state the screens read. getTaskInfoAsync fetches the day's TaskInfo, at most one
 * request at a time, and applyTaskState merges it with the local TaskRecord, so locally counted
 * progress is used until the server marks a task done. The result goes to the queued callbacks
 * first and then to every listener, while updateRecord writes progress back to the stored record
 * as tasks run. The config, source of the rates for toCoin and toTicket, survives reset and is
 * restored at start by initConfig.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.login;

import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.entity.ResultCode;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskEnum;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskRecord;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskState;
import com.smart.app.jijia.xin.light.worldStory.entity.UserInfo;
import com.smart.app.jijia.xin.light.worldStory.network.ApiClient;
import com.smart.app.jijia.xin.light.worldStory.network.HttpClient;
import com.smart.app.jijia.xin.light.worldStory.network.resp.JsonResult2;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.DateUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.TimeUtil;
import com.smart.system.commonlib.Callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds the day's task info from the server and a per-day local progress record stored under
 * "tasks_record". It also keeps listeners, plus result callbacks grouped by the class name of the
 * value they accept.
 */
public class TaskInfoModel {
    static String TAG = "TaskInfoModel";
    /**
     * The last config from a successful response, or the one initConfig restored. While it is
     * null, both rates are null and toCoin and toTicket return amounts unchanged.
     */
    private TaskInfo.Config config;

    /**
     * Replaced on every response, even by null after an error. Its reqDate decides whether a later
     * call can reuse it.
     */
    private TaskInfo taskInfo;
    /**
     * Null until the first response loads it and again after reset. updateRecord does nothing
     * while it is null.
     */
    @Nullable
    private TaskRecord taskRecord;
    /**
     * Callers waiting on the request in flight. Each gets the result once, and then the list is
     * cleared.
     */
    private ArrayList<Callback<TaskInfo>> taskInfoCallbacks = new ArrayList<>();
    /**
     * Unlike the one-shot callbacks, these stay registered and are told after every response and
     * on reset.
     */
    private ArrayList<TaskInfoCallback> listeners = new ArrayList<>();
    /**
     * Keyed by the fully qualified class name. Adding takes it from the callback's generic type
     * argument; notifying takes it from the runtime class of the value.
     */
    private HashMap<String, ArrayList<ResultCallback<Object>>> callbackMap = new HashMap<>();
    /**
     * True while one task-info request is in flight; further calls only queue their callbacks.
     */
    private boolean requesting;

    /**
     * The list is iterated while each listener runs, so a listener must not add or remove
     * listeners from inside onTaskInfoChanged.
     */
    private void notifyListeners(@Nullable TaskInfo taskInfo) {
        for (TaskInfoCallback callback : listeners) {
            callback.onTaskInfoChanged(taskInfo);
        }
    }

    /**
     * syncTaskCount must run before markFinished. syncTaskCount already fills finished tasks when
     * a local record exists; markFinished also fills them when the local entry is null.
     */
    private void applyTaskState(@Nullable TaskInfo taskInfo, @NonNull TaskRecord taskRecord) {
        // A null taskInfo leaves everything alone. The date check on the record has already
        // happened in getTaskRecord.
        if (taskInfo != null) {
            if (taskInfo.signIn != null) {
                // Status 0 maps to DoneUnReward; any other status maps to End.
                taskInfo.signIn.taskState = taskInfo.signIn.status == 0 ? TaskState.DoneUnReward : TaskState.End;
            }
            // Recomputes the meal windows from the time of the response, not the time of the
            // request.
            updateThreeMeals(taskInfo.threeMeals);

            // Each server task is paired with the same kind from the local record, e.g. the
            // server's horiVTime with the recorded horiVTime.
            syncTaskCount(taskInfo.horiVCount, taskRecord.getHoriVCount());
            syncTaskCount(taskInfo.horiVTime, taskRecord.getHoriVTime());
            syncTaskCount(taskInfo.vertVCount, taskRecord.getVertVCount());
            syncTaskCount(taskInfo.vertVTime, taskRecord.getVertVTime());
            syncTaskCount(taskInfo.newsCount, taskRecord.getNewsCount());
            syncTaskCount(taskInfo.newsTime, taskRecord.getNewsTime());

            markFinished(taskInfo.horiVCount);
            markFinished(taskInfo.horiVTime);
            markFinished(taskInfo.vertVCount);
            markFinished(taskInfo.vertVTime);
            markFinished(taskInfo.newsCount);
            markFinished(taskInfo.newsTime);

            // Null status and count keep the server's values. Only a reached coupon threshold
            // forces the status to 1.
            updateFloatCoupon(taskInfo.floatCoupon, null, null);

            // Overrides any state the server sent, every time the info is applied.
            if (taskInfo.surprise != null) {
                // A positive coin amount means a reward is waiting; zero or less ends the task.
                taskInfo.surprise.taskState = taskInfo.surprise.coin > 0 ? TaskState.DoneUnReward : TaskState.End;
            }
            // Status 1 ends the task. Every other value, 0 and unknown ones included, is UnDone.
            if (taskInfo.pangolinCPS != null) {
                taskInfo.pangolinCPS.taskState = taskInfo.pangolinCPS.status == 1 ? TaskState.End : TaskState.UnDone;
            }

            if (taskInfo.smartCPS != null) {
                // Status 0 and any unknown value map to UnDone, 2 to DoneUnReward, and 1 to End.
                if (taskInfo.smartCPS.status == 0) {
                    taskInfo.smartCPS.taskState = TaskState.UnDone;
                } else if (taskInfo.smartCPS.status == 2) {
                    taskInfo.smartCPS.taskState = TaskState.DoneUnReward;
                } else if (taskInfo.smartCPS.status == 1) {
                    taskInfo.smartCPS.taskState = TaskState.End;
                } else {
                    taskInfo.smartCPS.taskState = TaskState.UnDone;
                }
            }
        }
    }

    /**
     * Fills finished tasks even when the local entry is null, because syncTaskCount only fills
     * them when it has one. Unfinished tasks keep the state syncTaskCount gave them.
     */
    private void markFinished(TaskInfo.TaskCount taskCount) {
        if (taskCount != null && taskCount.status == 1) {
            taskCount.taskState = TaskState.End;
            taskCount.hasDoneCount = taskCount.count;
            taskCount.hasDoneTime = taskCount.time;
        }
    }

    /**
     * A null status or count keeps the current value. If the user's cashCoupon has reached
     * txThresholdCoupon, status is forced to 1 whatever status was passed. Otherwise count >=
     * totalCount makes the coupon claimable.
     */
    public static void updateFloatCoupon(@Nullable TaskInfo.FloatCoupon floatCoupon, @Nullable Integer status, @Nullable Integer count) {
        if (floatCoupon != null) {
            // Reads the user info loaded at call time. With no user info the threshold check is
            // skipped and the passed status rules.
            UserInfo userInfo = DataModel.getUserModel().getUserInfo();
            boolean finished =
                    userInfo != null && userInfo.cashCoupon >= userInfo.txThresholdCoupon;
            if (finished) {
                floatCoupon.status = 1;
            } else {
                floatCoupon.status = status != null ? status : floatCoupon.status;
            }

            // The parameter is reused to hold the effective count, which is unboxed in the
            // comparison below.
            count = count != null ? count : floatCoupon.count;
            floatCoupon.count = count;

            if (floatCoupon.status == 1) {
                floatCoupon.taskState = TaskState.End;
            } else {
                // With totalCount 5 and status 0, a count of 5 gives DoneUnReward and 4 gives
                // UnDone.
                if (count >= floatCoupon.totalCount) {
                    floatCoupon.taskState = TaskState.DoneUnReward;
                } else {
                    floatCoupon.taskState = TaskState.UnDone;
                }
            }
        }
    }

    /**
     * Only the status is written. No taskState is derived here, and a null status changes nothing.
     */
    public static void updateHualalaCoin(@Nullable TaskInfo.HualalaCoin hualalaCoin, @Nullable Integer status) {
        if (hualalaCoin != null) {
            if (status != null) {
                hualalaCoin.status = status;
            }
        }
    }

    /**
     * threeMeals.timePeriod must be non-null. Inside a meal window, the status at that window's
     * index decides the state: 0 gives DoneUnReward, 1 gives CountDown, and a missing entry gives
     * End. Any other value leaves the state unchanged.
     */
    public static void updateThreeMeals(@Nullable TaskInfo.ThreeMeals threeMeals) {
        if (threeMeals != null) {
            MealTimePeriods.TimePeriod timePeriod = threeMeals.timePeriod;
            // Mutates the TimePeriod kept on threeMeals, so that object always holds the windows
            // from the latest update.
            MealTimePeriods.fillTimePeriod(timePeriod);
            DebugLogUtil.d(TAG, "updateTaskState timePeriod:" + timePeriod + ", threeMeals:" + threeMeals);

            if (timePeriod.curPeriod != null && timePeriod.curIndex != null) {
                // A status list that stops before curIndex ends the current meal's task instead of
                // leaving it open.
                Integer status = CommonUtils.getListItem(threeMeals.status, timePeriod.curIndex);
                if (status == null) {
                    threeMeals.taskState = TaskState.End;
                } else {
                    if (status == 0) {
                        threeMeals.taskState = TaskState.DoneUnReward;
                    } else if (status == 1) {
                        threeMeals.taskState = TaskState.CountDown;
                    }
                }
            } else {
                // fillTimePeriod always sets nextPeriod, so outside a window this always becomes
                // CountDown.
                if (timePeriod.nextPeriod != null) {
                    threeMeals.taskState = TaskState.CountDown;
                }
            }
        }
    }

    /**
     * The server's count and time are the targets. Local progress is capped at them, so local 7
     * against a target of 5 gives 5. Zero progress never counts as done, even when the target is
     * 0.
     */
    private void syncTaskCount(@Nullable TaskInfo.TaskCount taskCount, @Nullable TaskInfo.TaskCount localCount) {
        // Status 0 with a target count of 3: local 2 gives hasDoneCount 2 and UnDone, while local
        // 4 is capped to 3 and becomes DoneUnReward.
        if (taskCount != null) {
            boolean finished = taskCount.status == 1;
            taskCount.taskState = finished ? TaskState.End : TaskState.UnDone;
            if (localCount != null) {
                taskCount.hasDoneCount = finished ? taskCount.count : Math.min(localCount.hasDoneCount, taskCount.count);
                taskCount.hasDoneTime = finished ? taskCount.time : Math.min(localCount.hasDoneTime, taskCount.time);
                // The request timestamps are taken from the local record as they are and replace
                // the values on the server copy.
                taskCount.startReqTime = localCount.startReqTime;
                taskCount.endReqTime = localCount.endReqTime;
                if (!finished) {
                    // Reaching either target is enough. Both checks can only raise the state to
                    // DoneUnReward, never lower it.
                    if (taskCount.hasDoneTime != 0 && taskCount.hasDoneTime >= taskCount.time) {
                        taskCount.taskState = TaskState.DoneUnReward;
                    }
                    if (taskCount.hasDoneCount != 0 && taskCount.hasDoneCount >= taskCount.count) {
                        taskCount.taskState = TaskState.DoneUnReward;
                    }
                }
            }
        }
    }

    /**
     * Loaded lazily from LocalStore. When the stored date differs from curDateStr, the stored copy
     * is dropped and a fresh record starts for that day.
     */
    @NonNull
    private TaskRecord getTaskRecord(@NonNull String curDateStr) {
        // The stored JSON is parsed once, on first use or after reset, and later calls reuse the
        // field.
        if (taskRecord == null) {
            String record = LocalStore.getString("tasks_record", null);
            if (!TextUtils.isEmpty(record)) {
                taskRecord = CommonUtils.fromJson(record, TaskRecord.class);
            } else {
                taskRecord = new TaskRecord(curDateStr);
            }
        }

        // Compared with the record's own date, so a record from an earlier day, in memory or
        // stored, is discarded rather than merged.
        if (!curDateStr.equals(taskRecord.getCurDate())) {
            LocalStore.remove("tasks_record");
            taskRecord = new TaskRecord(curDateStr);
        }
        return taskRecord;
    }

    /**
     * A null rate returns the amount unchanged. Otherwise the rate must parse as a BigDecimal.
     * RoundingMode.UP rounds away from zero: 10 × "0.35" = 3.5 → 4, and -10 × "0.35" → -4.
     */
    private static int multiplyRate(int amount, @Nullable String rate) {
        if (rate != null) {
            BigDecimal rateDecimal = new BigDecimal(rate);
            BigDecimal amountDecimal = new BigDecimal(amount);
            BigDecimal product = amountDecimal.multiply(rateDecimal);
            // If the product is outside int range, intValue keeps only its low 32 bits.
            return product.setScale(0, RoundingMode.UP).intValue();
        }
        return amount;
    }

    /**
     * The rate comes from the task model; with no rate the amount passes through unchanged.
     */
    public static int toCoin(int amount) {
        return multiplyRate(amount, DataModel.getTaskModel().getCoinRate());
    }

    /**
     * Works like toCoin with the ticket rate: amount 3 with rate "0.5" gives 1.5, which rounds up
     * to 2.
     */
    public static int toTicket(int amount) {
        return multiplyRate(amount, DataModel.getTaskModel().getTicketRate());
    }


    /**
     * The key must be derived exactly as in addTaskInfoCallback. The callback's class must list a
     * parameterized ResultCallback as its first interface, as an anonymous class does. A lambda
     * fails the ParameterizedType cast.
     */
    public void removeTaskInfoCallback(ResultCallback<?> callback) {
        // The first generic interface of an anonymous class is the ResultCallback<T> it
        // implements, and its type argument names the bucket.
        Type type = callback.getClass().getGenericInterfaces()[0];
        Class<?> tClass = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
        String key = tClass.getName();
        DebugLogUtil.d(TAG, "addTaskInfoCallback key:" + key);
        ArrayList<ResultCallback<Object>> resultCallbacks = callbackMap.get(key);
        if (resultCallbacks != null) {
            // remove matches by equals, so the same instance that was added must be passed.
            resultCallbacks.remove(callback);
        }
    }

    public void removeListener(TaskInfoCallback callback) {
        // A null listener is ignored.
        if (callback != null) {
            listeners.remove(callback);
        }
    }

    /**
     * Does nothing until getTaskRecord has loaded a record. curTask must match the subtype of
     * taskInfo or the cast throws. The whole record is rewritten to LocalStore on every call.
     */
    public void updateRecord(TaskEnum curTask, @Nullable TaskInfo.TaskCount taskInfo) {
        // A TaskEnum other than these six still rewrites the unchanged record to LocalStore.
        TaskRecord taskRecord = this.taskRecord;
        if (taskRecord != null && taskInfo != null) {
            if (curTask == TaskEnum.horiVTime) {
                taskRecord.setHoriVTime((TaskInfo.HoriVTime) taskInfo);
            } else if (curTask == TaskEnum.vertVTime) {
                taskRecord.setVertVTime((TaskInfo.VertVTime) taskInfo);
            } else if (curTask == TaskEnum.newsTime) {
                taskRecord.setNewsTime((TaskInfo.NewsTime) taskInfo);
            } else if (curTask == TaskEnum.horiVCount) {
                taskRecord.setHoriVCount((TaskInfo.HoriVCount) taskInfo);
            } else if (curTask == TaskEnum.vertVCount) {
                taskRecord.setVertVCount((TaskInfo.VertVCount) taskInfo);
            } else if (curTask == TaskEnum.newsCount) {
                taskRecord.setNewsCount((TaskInfo.NewsCount) taskInfo);
            }
            // Serialized with HttpClient.GSON under the same key that getTaskRecord reads.
            LocalStore.putString("tasks_record", HttpClient.GSON.toJson(this.taskRecord));
        }
    }

    public void addTaskInfoCallback(ResultCallback<?> callback) {
        Type type = callback.getClass().getGenericInterfaces()[0];
        // When T is itself generic, such as List<String>, the type argument is a ParameterizedType
        // and this cast to Class throws.
        Class<?> tClass = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
        String key = tClass.getName();
        DebugLogUtil.d(TAG, "addTaskInfoCallback key:" + key);
        ArrayList<ResultCallback<Object>> resultCallbacks = callbackMap.get(key);

        if (resultCallbacks == null) {
            // The bucket is created on first use and never removed, even when it becomes empty.
            callbackMap.put(key, (resultCallbacks = new ArrayList<>()));
        }
        // addIfAbsent keeps a callback from being registered twice. The unchecked cast lets one
        // map hold callbacks for every type.
        CommonUtils.addIfAbsent(resultCallbacks, (ResultCallback<Object>) callback);
    }

    /**
     * The new listener is called at once with the current info, which may be null.
     */
    public void addListener(TaskInfoCallback callback) {
        // The immediate call happens even when the listener was already registered.
        CommonUtils.addIfAbsent(listeners, callback);
        if (callback != null) {
            callback.onTaskInfoChanged(taskInfo);
        }
    }

    @Nullable
    public String getCoinRate() {
        return config != null ? config.coinRate : null;
    }

    @Nullable
    public TaskInfo.Config getConfig() {
        return config;
    }

    @Nullable
    public TaskInfo.FloatCoupon getFloatCoupon() {
        return taskInfo != null ? taskInfo.floatCoupon : null;
    }

    @Nullable
    public TaskInfo.HualalaCoin getHualalaCoin() {
        return taskInfo != null ? taskInfo.hualalaCoin : null;
    }

    @Nullable
    public TaskInfo getTaskInfo() {
        return taskInfo;
    }

    /**
     * A cached result is reused only when not forced and it was fetched on today's date. Without a
     * login the callback gets null at once. Concurrent calls share one request and all receive its
     * result.
     */
    @MainThread
    public void getTaskInfoAsync(boolean force, @Nullable Callback<TaskInfo> callback) {
        // Built once, so the cache check and the date stamped on the result use the same value.
        String curDateStr = DateUtils.DATE_FORMAT.get().format(TimeUtil.getCurrentDate());
        DebugLogUtil.d(TAG, "getTaskInfoAsync forceReq:" + force
                + ", curDateStr:" + curDateStr + ", mIsTaskInfoRequesting:" + requesting);
        // Cached for today: the callback runs synchronously with the cached object and no request
        // is made.
        if (!force && taskInfo != null && curDateStr.equals(taskInfo.reqDate)) {
            if (callback != null) {
                callback.setArg(taskInfo).run();
            }
            return;
        }
        if (DataModel.getLoginModel().getLoginInfo() != null) {
            // Queued before the in-flight check, so a caller arriving during a fetch gets that
            // fetch's result.
            CommonUtils.addIfAbsent(taskInfoCallbacks, callback);
            // While a request is in flight, this call only queues its callback. Forced calls do
            // not start a second request either.
            if (!requesting) {
                requesting = true;
                DebugLogUtil.log("开始请求Task信息...");
                ApiClient.requestTaskInfo(new com.smart.app.jijia.xin.light.worldStory.network.ResultCallback<JsonResult2<TaskInfo>>() {
                    @Override
                    protected void onError(ResultCode error) {
                        DebugLogUtil.logFormat("请求Task信息[失败%d]", error.code);
                        // Errors go through onSuccess with null data, so requesting is cleared,
                        // taskInfo becomes null, and waiting callbacks get null.
                        onSuccess(new JsonResult2<TaskInfo>(null));
                    }

                    @Override
                    protected void onSuccess(@NonNull JsonResult2<TaskInfo> result) {
                        // Cleared first, so a listener that asks again from onTaskInfoChanged
                        // starts a new request.
                        requesting = false;
                        TaskInfo data = result.data;
                        // Set even when data is null, so after a failed fetch getTaskInfo,
                        // getFloatCoupon and the other getters return null until the next success.
                        taskInfo = data;
                        if (data != null) {
                            DebugLogUtil.log("请求Task信息[成功]");
                            DebugLogUtil.logFormat("衰减系数金币[%s]提现券[%s]", getCoinRate(), getTicketRate());
                            // Stamped with the date from when the request started, not when it
                            // finished.
                            data.reqDate = curDateStr;
                            // Config and its stored copy change only on a successful response, so
                            // the last good config survives errors.
                            config = data.getConfig();
                            LocalStore.putString("task_info_config", CommonUtils.toJson(config));
                        }

                        // Runs even when data is null, so a date change still discards the old
                        // record.
                        TaskRecord taskRecord = getTaskRecord(curDateStr);
                        // State is derived before anyone is told, so callbacks and listeners
                        // always see merged progress.
                        applyTaskState(data, taskRecord);// 当前完成状态记录
                        for (Iterator<Callback<TaskInfo>> iterator = taskInfoCallbacks.iterator(); iterator.hasNext(); ) {
                            Callback<TaskInfo> runnable = iterator.next();
                            runnable.setArg(data).run();
                        }
                        // Cleared after every queued callback has run, so each receives the result
                        // exactly once.
                        taskInfoCallbacks.clear();

                        // Listeners run last, after the one-shot callbacks.
                        notifyListeners(data);
                    }
                });
            }
        } else {
            // Not logged in: the callback runs synchronously with null, nothing is queued, and
            // taskInfo is left as it is.
            if (callback != null) {
                callback.setArg(null).run();
            }
        }
    }

    @Nullable
    public TaskInfo.ThreeMeals getThreeMeals() {
        return taskInfo != null ? taskInfo.threeMeals : null;
    }

    @Nullable
    public String getTicketRate() {
        return config != null ? config.ticketRate : null;
    }

    void initConfig() {
        // Restores the config saved by the last successful fetch, so the rates apply before the
        // first response arrives.
        config = CommonUtils.fromJsonSafe(LocalStore.getString("task_info_config", null), TaskInfo.Config.class);
        DebugLogUtil.d(TAG, "init taskCfg:" + config);
    }

    /**
     * Clears memory and the stored record. The config and "task_info_config" are kept.
     */
    public void reset() {
        taskInfo = null;
        taskRecord = null;
        // Listeners are told null, which they read as having no task info.
        notifyListeners(null);
        // requesting and the queued callbacks are not touched, so a fetch already in flight still
        // delivers and sets taskInfo again.
        LocalStore.remove("tasks_record");

    }

    /**
     * Lookup uses the exact runtime class; a subclass value does not reach callbacks registered
     * for its superclass.
     */
    public <T> void notifyTaskInfoCallback(T t) {
        // t must not be null, because the key comes from its runtime class.
        String key = t.getClass().getName();
        DebugLogUtil.d(TAG, "notifyTaskInfoCallback key:" + key);
        ArrayList<ResultCallback<Object>> resultCallbacks = callbackMap.get(key);

        // With no callbacks registered for this exact class, nothing happens.
        if (CommonUtils.isEmpty(resultCallbacks)) {
            return;
        }

        // The bucket is iterated while each callback runs, so a callback must not add or remove
        // callbacks of the same class.
        for (ResultCallback<Object> callback : resultCallbacks) {
            callback.onResult(t);
        }
    }

    /**
     * Long-lived listeners registered with addListener. They are called on registration, after
     * every response and on reset.
     */
    public interface TaskInfoCallback {
        // taskInfo为null时表示当前没有任务信息
        void onTaskInfoChanged(@Nullable TaskInfo taskInfo);
    }

}
