/*
 * Reports the custom activation, the system activation and follow-up retention days to a server
 * through an UploadBehavior, and records each outcome so that a settled report is not sent again.
 * Each of the three public start methods is meant for the main thread. Each one checks the stored
 * new-user version code with the upload service and requests an OAID; in that callback it reads
 * the cached or stored UploadRecord and decides whether to act, and the network call itself runs
 * on a new thread. Records live in two Hashtables that mirror LocalStore entries: one entry per
 * activation key, and one map of per-day retention records stored as a single JSON string. A
 * status of 1 marks success, and the custom activation record must reach 1 before any retention
 * upload is attempted.
 */
package com.smart.app.jijia.xin.light.worldStory.detail;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.analysis.uploadactive.UploadBehavior;
import com.smart.app.jijia.xin.light.worldStory.analysis.uploadactive.UploadBehaviorImpl;
import com.smart.app.jijia.xin.light.worldStory.analysis.uploadactive.UploadRecord;
import com.smart.app.jijia.xin.light.worldStory.analysis.uploadactive.UploadResult;
import com.smart.app.jijia.xin.light.worldStory.network.HttpClient;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.DateUtils;
import com.smart.system.commonlib.AppInfoUtils;
import com.smart.system.commonlib.Callback;
import com.smart.system.commonlib.DeviceUtils;
import com.smart.system.commonlib.util.oaid.OAIdUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.NetWorkUtils;

import java.util.Date;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传激活信息(自定义激活、系统激活)
 */
public class UploadActiveUtils {
    /**
     * Reused instead of allocating a new Date for each check; every IfNeeded method resets it to
     * the current time before formatting it.
     */
    private final Date currentDate = new Date(); // 当前日期
    /**
     * In-memory view of the activation records, keyed by their LocalStore key. It can hold a
     * status that was never written to storage, such as a pending marker, which is what stops
     * repeat attempts within one process.
     */
    private final Hashtable<String, UploadRecord> recordCache = new Hashtable<>(); // 用户上传缓存
    private final UploadBehavior uploadService = createUploadService();
    /**
     * Loaded from storage on first use. Keys are the day offset as a string, e.g. "1" for the day
     * after activation.
     */
    private Hashtable<String, UploadRecord> nextDayRecords; // sp缓存之后几日上传的缓存
    /**
     * Null until first read; afterwards it holds the stored value, or -1 when nothing was stored.
     */
    private Long newUserVersionCode = null; // sp缓存激活时的版本

    /**
     * Single place that picks the UploadBehavior implementation behind every upload call in this
     * class.
     */
    @NonNull
    private static UploadBehavior createUploadService() {
        return new UploadBehaviorImpl();
    }

    /**
     * Returns the retention record for a day offset. When none exists, it creates an empty record
     * and inserts it into the shared map, so a status set on the returned object stays visible
     * through the map.
     */
    @NonNull
    private UploadRecord getNextDayRecord(@IntRange(from = 1, to = 7) int dayOffset) {
        Hashtable<String, UploadRecord> nextDayRecords = getNextDayRecordMap();
        String key = String.valueOf(dayOffset);
        UploadRecord nextDayRecord = nextDayRecords.get(key);
        if (nextDayRecord == null) {
            nextDayRecord = new UploadRecord();
            nextDayRecords.put(key, nextDayRecord);
        }

        return nextDayRecord;
    }

    /**
     * Lazily parses the stored JSON map. A missing or unparseable value falls back to an empty
     * map, so callers never get null.
     */
    @NonNull
    private Hashtable<String, UploadRecord> getNextDayRecordMap() {
        if (nextDayRecords == null) {
            nextDayRecords = CommonUtils.fromJsonTypeSafe(LocalStore.getString("upload_active_next_day_record", null), new TypeToken<Hashtable<String, UploadRecord>>() {
            }.getType());
            if (nextDayRecords == null) {
                nextDayRecords = new Hashtable<>();
            } else {
                DebugLogUtil.d("UploadActiveUtils", "getActiveNextDayStatusMap " + nextDayRecords);
            }
        }
        return nextDayRecords;
    }

    /**
     * Backed by SingletonHolder, so the instance is created on the first call.
     */
    public static UploadActiveUtils getInstance() {
        return SingletonHolder.instance;
    }

    private long getNewUserVersionCode() {
        if (newUserVersionCode == null) {
            newUserVersionCode = LocalStore.getLong("new_user_version_code", -1);
        }
        return newUserVersionCode;
    }

    /**
     * Looks in the cache first, then parses the stored JSON under the same key, and finally falls
     * back to a fresh UploadRecord. Whatever is found is cached, so later reads in this process
     * ignore storage.
     */
    @NonNull
    private UploadRecord getRecord(String key) {
        UploadRecord record = recordCache.get(key);
        if (record == null) {
            record = CommonUtils.fromJsonSafe(LocalStore.getString(key, null), UploadRecord.class);
            if (record == null) {
                record = new UploadRecord();
            }

            recordCache.put(key, record);
        }

        return record;
    }

    /**
     * 获取缓存的UniqueId(imei、oaid)，若不存在则重新获取并存入sp
     *
     * @return UniqueId(imei、oaid)
     */
    @NonNull
    public static UniqueId getUniqueId() {
        String uniqueIdInfo = LocalStore.getString("upload_active_unique_id", null);
        UniqueId uniqueId = new UniqueId();

        // A stored value that parses is returned as is, even if its fields are empty, because
        // optString gives an empty string for missing keys. Only absent or malformed data falls
        // through to reading the device.
        if (uniqueIdInfo != null) {
            try {
                JSONObject jsonObject = new JSONObject(uniqueIdInfo);
                uniqueId.imei = jsonObject.optString("imei");
                uniqueId.oaid = jsonObject.optString("oaid");

                return uniqueId;
            } catch (JSONException ignored) {
                ignored.printStackTrace();
            }
        }

        // Reads the IMEI and OAID from the device when neither came from storage.
        if (TextUtils.isEmpty(uniqueId.imei) && TextUtils.isEmpty(uniqueId.oaid)) {
            uniqueId.imei = DeviceUtils.getImei(MyApplication.getContext());
            uniqueId.oaid = OAIdUtils.getOaid();
        }

        boolean hasImei = !TextUtils.isEmpty(uniqueId.imei);
        boolean hasOaId = !TextUtils.isEmpty(uniqueId.oaid);
        // Stores only when at least one identifier was found, so an empty result is fetched again
        // on the next call.
        if (hasImei || hasOaId) {
            JSONObject jsonObject = new JSONObject();
            try {
                if (hasImei) {
                    jsonObject.put("imei", uniqueId.imei);
                }

                if (hasOaId) {
                    jsonObject.put("oaid", uniqueId.oaid);
                }
            } catch (JSONException ignored) {
                ignored.printStackTrace();
            }
            LocalStore.putString("upload_active_unique_id", jsonObject.toString());
        }

        return uniqueId;
    }

    /**
     * 直接上传当天的自定义激活
     */
    private void uploadCustomActiveToday(String curDateStr) {
        // Every exit writes a persisted record: -1 when no request was made or the request failed,
        // and 1 on success. Because uploadCustomActiveIfNeeded acts only on status 0, a stored -1
        // stops any further custom activation attempt.
        if (!NetWorkUtils.isNetworkAvailable(MyApplication.getContext())) {
            DebugLogUtil.d("UploadActiveUtils", "uploadCustomActiveCurDay 无网络");
            saveRecord("upload_active_record", -1, curDateStr, true);
            EventReporter.reportActiveBreakReason("customActive", "netNotConnected", null);
            logOnUiThread("[自定义激活]无网络不回传");
            return;
        }

        UniqueId uniqueId = getUniqueId();
        DebugLogUtil.d("UploadActiveUtils", "uploadCustomActiveCurDay " + uniqueId);
        if (uniqueId.isEmpty()) {
            saveRecord("upload_active_record", -1, curDateStr, true);
            EventReporter.reportActiveBreakReason("customActive", "uniqueIdNotFound", null);
            logOnUiThread("[自定义激活]无uniqueId不回传");
            return;
        }

        // Blocking network call; this method runs on the worker thread started by
        // uploadCustomActiveIfNeeded.
        UploadResult result = uploadService.uploadActive(uniqueId);
        saveRecord("upload_active_record", result.success ? 1 : -1, curDateStr, true);
        EventReporter.reportUploadActive("upload_custom_active", result, curDateStr);
        logOnUiThread("[自定义激活]回传" + (result.success ? "成功" : "失败"));
        DebugLogUtil.d("UploadActiveUtils", "uploadCustomActiveCurDay req result:" + result + ", curDateStr:"
                + curDateStr);
    }

    /**
     * 直接上传指定日期的自定义留存，且日期 ∈ [1, 7]
     */
    private void uploadCustomActiveNextDay(String date, String curDateStr, int day) {
        // Every path stores a record under the day key with the current date and app version code.
        // The status is -1 unless the upload succeeds, and once any record is stored that day is
        // not attempted again.
        if (!NetWorkUtils.isNetworkAvailable(MyApplication.getContext())) {
            DebugLogUtil.d("UploadActiveUtils", "uploadCustomActiveNextDay 无网络");
            saveNextDayRecord(date, new UploadRecord(curDateStr, AppInfoUtils.getVersionCode(MyApplication.getContext()), -1));
            EventReporter.reportActiveBreakReason("customActiveNextDay", "netNotConnected", day);
            logOnUiThread("[自定义" + day + "日留]无网络不回传");
            return;
        }

        UniqueId uniqueId = getUniqueId();
        DebugLogUtil.d("UploadActiveUtils", "uploadCustomActiveNextDay " + uniqueId);
        if (uniqueId.isEmpty()) {
            saveNextDayRecord(date, new UploadRecord(curDateStr, AppInfoUtils.getVersionCode(MyApplication.getContext()), -1));
            EventReporter.reportActiveBreakReason("customActiveNextDay", "uniqueIdNotFound", day);
            logOnUiThread("[自定义" + day + "日留]无uniqueId不回传");
            return;
        }

        // day is the offset passed in from uploadCustomActiveNextDayIfNeeded, always in 1..7.
        UploadResult result = uploadService.uploadForDay(day, uniqueId);
        UploadRecord record = new UploadRecord(curDateStr, AppInfoUtils.getVersionCode(MyApplication.getContext()), result.success ? 1 : -1);
        saveNextDayRecord(date, record);
        EventReporter.reportCustomActiveNextDay(date, result, curDateStr);
        logOnUiThread("[自定义" + day + "日留]回传" + (result.success ? "成功" : "失败"));
        DebugLogUtil.d("UploadActiveUtils", "uploadCustomActiveNextDay req result:" + result);
    }

    /**
     * 直接上传当天的系统激活
     */
    private void uploadSystemActiveToday(String activeDateStr) {
        // Without a network or an identifier, the 0 status is kept in memory only (needSave
        // false). Storage still holds a status other than 1, so a later process retries.
        if (!NetWorkUtils.isNetworkAvailable(MyApplication.getContext())) {
            DebugLogUtil.d("UploadActiveUtils", "uploadSystemActiveCurDay 无网络");
            saveRecord("upload_system_active_record", 0, activeDateStr, false);
            EventReporter.reportActiveBreakReason("systemActive", "netNotConnected", null);
            logOnUiThread("[系统激活]无网络不回传");
            return;
        }

        UniqueId uniqueId = getUniqueId();
        DebugLogUtil.d("UploadActiveUtils", "uploadSystemActiveCurDay " + uniqueId);
        if (uniqueId.isEmpty()) {
            saveRecord("upload_system_active_record", 0, activeDateStr, false);
            EventReporter.reportActiveBreakReason("systemActive", "uniqueIdNotFound", null);
            logOnUiThread("[系统激活]无uniqueId不回传");
            return;
        }

        // Unlike the early exits, this path persists the outcome either way: 1 ends future system
        // activation attempts, while 0 leaves them open.
        UploadResult result = uploadService.uploadOnLaunch(uniqueId);
        saveRecord("upload_system_active_record", result.success ? 1 : 0, activeDateStr, true);
        EventReporter.reportUploadActive("upload_system_active", result, activeDateStr);
        logOnUiThread("[系统激活]回传" + (result.success ? "成功" : "失败"));
        DebugLogUtil.d("UploadActiveUtils", "uploadSystemActiveCurDay req result:" + result + ", activeDateStr:"
                + activeDateStr);
    }

    /**
     * Replaces the day's entry and rewrites the whole map as one JSON string, so all day records
     * are stored together under one key.
     */
    private void saveNextDayRecord(String date, UploadRecord record) {
        Hashtable<String, UploadRecord> activeNextDayStatusMap = getNextDayRecordMap();
        activeNextDayStatusMap.put(date, record);
        String recordsJson = HttpClient.GSON.toJson(activeNextDayStatusMap);
        DebugLogUtil.d("UploadActiveUtils", "setActiveNextDayUploadRecord " + recordsJson);
        LocalStore.putString("upload_active_next_day_record", recordsJson);
    }

    /**
     * Always replaces the cached record with a new one stamped with the app's current version
     * code. With needSave false the change stays in memory only, which callers use for pending
     * markers.
     */
    private void saveRecord(String key, long status, String dateStr, boolean needSave) {
        UploadRecord record = new UploadRecord(dateStr, AppInfoUtils.getVersionCode(MyApplication.getContext()), status);
        recordCache.put(key, record);
        if (needSave) {
            LocalStore.putString(key, HttpClient.GSON.toJson(record));
        }
    }

    /**
     * Acts only in debug mode. It posts the toast to the main handler because some callers run on
     * worker threads.
     */
    private static void logOnUiThread(String text) {
        if (DebugLogUtil.isDebug()) {
            MyApplication.getMainHandler().post(() -> DebugLogUtil.showToast(text));
        }
    }

    /**
     * Acts only on status 0. The record is first marked -1 in memory, so another call made before
     * the worker finishes skips it; then the upload runs on a new thread with today's date.
     */
    private void uploadCustomActiveIfNeeded() {
        UploadRecord uploadRecord = getRecord("upload_active_record");
        DebugLogUtil.d("UploadActiveUtils", "uploadCustomActiveCurDay uploadRecord:" + uploadRecord);
        if (uploadRecord.status == 0) {
            // 准备上传当天自定义激活信息
            currentDate.setTime(System.currentTimeMillis());
            String curDateStr = DateUtils.DATE_FORMAT.get().format(currentDate);
            saveRecord("upload_active_record", -1, curDateStr, false);
            new Thread(() -> uploadCustomActiveToday(curDateStr)).start();
        }
    }

    private void uploadCustomActiveNextDayIfNeeded() {
        UploadRecord customActiveRecord = getRecord("upload_active_record");
        DebugLogUtil.d("UploadActiveUtils", "uploadCustomActiveNextDay customActiveRecord:" + customActiveRecord);
        if (customActiveRecord.status != 1) {
            // 自定义激活未回传成功，跳过
            return;
        }

        currentDate.setTime(System.currentTimeMillis());
        String activeDateStr = customActiveRecord.date; // 最近一次自定义激活信息回传的日期
        Date activeDate = DateUtils.parseDate(activeDateStr);
        String curDateStr = DateUtils.DATE_FORMAT.get().format(currentDate);
        // An unparseable activation date gives 0, which falls outside 1..7 and skips the upload.
        // Example: if daysBetween returns 1, any channel uploads day "1"; if it returns 3, only
        // the oppo or oppoads channels upload day "3".
        int diffDay = activeDate != null ? DateUtils.daysBetween(activeDate, currentDate) : 0;
        DebugLogUtil.d("UploadActiveUtils", "uploadCustomActiveNextDay diffDay:" + diffDay + ", activeDateStr:" + activeDateStr + ", curDateStr:" + curDateStr);
        if (diffDay <= 7 && diffDay >= 1) {
            // 自定义激活日期与当前日期相差 >= 1日且 <= 7日，上传留存信息
            String channel = MyApplication.getChannel();
            if (diffDay >= 2 && !"oppo".equals(channel) && !"oppoads".equals(channel)) {
                // 从第2日留存开始仅oppo/oppoads渠道上留存
                DebugLogUtil.d("UploadActiveUtils", "uploadCustomActiveNextDay 仅oppo、oppoads渠道才能上传2-7日留存");
                return;
            }

            String date = String.valueOf(diffDay); // 距自定义激活日期的天数，作为留存记录的key
            UploadRecord uploadRecord = getNextDayRecord(diffDay);
            DebugLogUtil.d("UploadActiveUtils", "uploadCustomActiveNextDay nextDayRecord:" + uploadRecord);
            // Marks the shared map's record -1 before starting the thread, so calls made in the
            // meantime see a nonzero status and do not start a second upload. The worker later
            // replaces this entry and persists it.
            if (uploadRecord.status == 0) {
                // 准备上传之后第1-7日留存信息
                uploadRecord.status = -1;
                new Thread(() -> uploadCustomActiveNextDay(date, curDateStr, diffDay)).start();
            }
        }
    }

    /**
     * Unlike the custom activation, any status other than 1 triggers an attempt, so failed system
     * uploads are retried. The record is set to 1 in memory first so overlapping calls don't start
     * a second thread; the worker then overwrites it with the real outcome.
     */
    private void uploadSystemActiveIfNeeded() {
        UploadRecord uploadRecord = getRecord("upload_system_active_record");
        DebugLogUtil.d("UploadActiveUtils", "uploadSystemActiveCurDay uploadRecord:" + uploadRecord);
        if (uploadRecord.status != 1) {
            // 准备上传当天系统激活信息
            currentDate.setTime(System.currentTimeMillis());
            String activeDateStr = DateUtils.DATE_FORMAT.get().format(currentDate);
            saveRecord("upload_system_active_record", 1, activeDateStr, false);
            new Thread(() -> uploadSystemActiveToday(activeDateStr)).start();
        }
    }

    @MainThread
    public void startCustomActive() {
        // Nothing is uploaded when the upload service rejects the version code recorded for the
        // new user; -1 is passed when none was stored.
        long newUserVerCode = getNewUserVersionCode();
        DebugLogUtil.d("UploadActiveUtils", "uploadCustomActive newUserVerCode:" + newUserVerCode +
                ", vc:10405001");
        if (uploadService.isVersionSupported(newUserVerCode)) {
            // The callback's string is not used; the decision runs only when the OAID request
            // calls back.
            OAIdUtils.requestOaid(MyApplication.getContext(), new Callback<String>() {
                @Override
                public void call(String s) {
                    UploadActiveUtils.this.uploadCustomActiveIfNeeded();
                }
            });
        } else {
            logOnUiThread("[自定义激活]旧版本升级上来，不回传自定义激活");
        }
    }

    @MainThread
    public void startCustomActiveNextDay() {
        long newUserVerCode = getNewUserVersionCode();
        DebugLogUtil.d("UploadActiveUtils", "uploadCustomActiveWhenNextDay newUserVerCode:" + newUserVerCode +
                ", vc:10405001");
        // Same gating as startCustomActive, but the callback runs the retention check, which
        // itself requires a successful custom activation.
        if (uploadService.isVersionSupported(newUserVerCode)) {
            OAIdUtils.requestOaid(MyApplication.getContext(), new Callback<String>() {
                @Override
                public void call(String s) {
                    UploadActiveUtils.this.uploadCustomActiveNextDayIfNeeded();
                }
            });
        } else {
            logOnUiThread("[自定义激活]旧版本升级上来，不回传自定义激活");
        }
    }

    @MainThread
    public void startSystemActive() {
        long newUserVerCode = getNewUserVersionCode();
        DebugLogUtil.d("UploadActiveUtils", "uploadSystemActive newUserVerCode:" + newUserVerCode +
                ", vc:10405001");
        // Same gating again, here leading to the system activation check.
        if (uploadService.isVersionSupported(newUserVerCode)) {
            OAIdUtils.requestOaid(MyApplication.getContext(), new Callback<String>() {
                @Override
                public void call(@NonNull String s) {
                    UploadActiveUtils.this.uploadSystemActiveIfNeeded();
                }
            });
        } else {
            logOnUiThread("[系统激活]旧版本升级上来，不回传系统激活");
        }
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private UploadActiveUtils() {
    }

    /**
     * Holder idiom: the JVM initializes this class, and so creates the instance, on first access
     * from getInstance. Class initialization happens once, even across threads.
     */
    private static class SingletonHolder {
        private static final UploadActiveUtils instance = new UploadActiveUtils();
    }
}
