/*
 * Loose static helpers: random ranges, Handler rescheduling, view and toast shortcuts, and
 * launching intents and settings screens. Also Gson parsing through HttpClient.GSON, asset
 * reading, package queries, and null-tolerant list and value accessors. Most of them catch
 * failures and return null, false, -1 or a caller's default instead of throwing, so callers must
 * check results rather than rely on exceptions.
 */
package com.smart.app.jijia.xin.light.worldStory.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.network.HttpClient;
import com.smart.system.commonlib.Predicate;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用工具类
 */
public class CommonUtils {

    /**
     * Argument order does not matter. Math.random() in [0,1) times diff+1, truncated, covers
     * min..max inclusive. Example: (5,2) gives min 2 and diff 3, and 2 + [0,4) truncates to 2..5.
     */
    public static int randomInt(int a, int b) {
        int min = Math.min(a, b);
        int max = Math.max(a, b);
        int diff = max - min;

        // 取[min, max]范围内的随机整数
        return (int) (min + Math.random() * (diff + 1));
    }

    public static void postDelayedRunnable(Handler handler, Runnable runnable, long delayMillis) {
        if (runnable != null && handler != null) {
            // Removing first keeps at most one pending copy, so repeated calls restart the delay
            // instead of stacking runs.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, delayMillis);
        }
    }

    public static void removeRunnable(Handler handler, Runnable runnable) {
        if (runnable != null && handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    public static void removeFromParent(View view) {
        // instanceof is also false for a null parent, so a detached view is left alone.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void showToast(Context context, CharSequence text, int duration, Integer gravity) {
        Toast toast = Toast.makeText(context, text, duration);
        // Null keeps the toast's default position; a given gravity uses zero offsets.
        if (gravity != null) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }

    public static String[] splitString(String text, String separator) {
        try {
            // The separator is a regular expression for String.split, and trailing empty pieces
            // are dropped ("a,b,," gives two). A null text or bad pattern yields null.
            return text.split(separator);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean startActivitySafely(Context context, @Nullable Intent intent) {
        boolean res = false;
        try {
            if (intent != null) {
                // 如果不是Activity,则要添加FLAG_ACTIVITY_NEW_TASK
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                context.startActivity(intent);
                // True only means startActivity returned without throwing; a null intent or any
                // exception gives false.
                res = true;
            }
        } catch (Exception e) {
            DebugLogUtil.d("CommonUtils", "startApp Exception e:" + e);
        }
        return res;
    }

    public static boolean startAppByUri(Context context, String uri) {
        return startAppByUriWithFlags(context, uri, null);
    }

    /**
     * @param flags 要添加到Intent上的flag
     */
    public static boolean startAppByUriWithFlags(Context context, String uri, int[] flags) {
        // An unparsable URI yields null here, so the result is false without an attempt to start.
        Intent intent = parseIntent(uri);
        if (intent != null) {
            if (flags != null) {
                for (int flag : flags) {
                    intent.addFlags(flag);
                }
            }
            return startActivitySafely(context, intent);
        }
        return false;
    }

    public static void openMarket(Activity activityContext, String packageName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is always added here, even though the context is an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activityContext.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activityContext, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    public static void openNotificationSettings(Context context) {
        String packageName = context.getPackageName();
        int uid = context.getApplicationInfo().uid;

        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, uid);

            intent.putExtra("app_package", packageName);
            intent.putExtra("app_uid", uid);

            // 如果不是Activity,则要添加FLAG_ACTIVITY_NEW_TASK
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            DebugLogUtil.d("CommonUtils", "startNotificationSettingsActivity err");

            // Fallback to the app-details screen when the notification screen cannot start. This
            // second start is not wrapped, so its exception reaches the caller.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", packageName, null));

            // 如果不是Activity,则要添加FLAG_ACTIVITY_NEW_TASK
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public static String toJson(Object object) {
        try {
            // Null if Gson throws while serialising.
            return HttpClient.GSON.toJson(object);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isActivityDead(Activity activity) {
        // A null activity counts as alive (false).
        return activity != null && (activity.isDestroyed() || activity.isFinishing());
    }

    public static void addAllIfNotNull(List target, List source) {
        if (target != null && source != null) {
            target.addAll(source);
        }
    }

    public static <T> T addIfAbsent(List<T> target, T object) {
        // Skips null objects, a null list and equal entries (contains uses equals). It returns the
        // object either way, so a call can be used inline.
        if (object != null && target != null && !target.contains(object)) {
            target.add(object);
        }
        return object;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // 能获取到包信息则说明已安装
        return getPackageInfo(context, packageName) != null;
    }

    public static void closeQuietly(Closeable closeable) {
        // An empty tag makes the warning's log tag just "CommonUtils_".
        closeQuietlyWithTag(closeable, "");
    }

    public static void closeQuietlyWithTag(Closeable closeable, String tag) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // Errors thrown by close are swallowed too, without a log.
                DebugLogUtil.warn("CommonUtils_" + tag, "close error: " + e.getMessage());
            } catch (Error ignore) {
            }
        }
    }

    public static boolean arrayContains(String[] array, String value) {
        boolean res = false;
        // array and value must be non-null; null entries in the array simply never match.
        for (int i = 0; i < array.length; i++) {
            if (value.equals(array[i])) {
                res = true;
                break;
            }
        }
        return res;
    }

    public static <T> T findFirst(List<T> list, Predicate<T, Boolean> predicate) {
        // Returns the first match in list order. Null means an empty or null list or no match, or
        // a matching null element.
        if (!isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                T value = list.get(i);
                if (predicate.apply(value)) {
                    return value;
                }
            }
        }
        return null;
    }

    public static boolean classExists(String className) {
        //如果找到则返回Class对象代表的类或接口，否则返回null
        Class clazz = null;
        try {
            // Only ClassNotFoundException is caught; Class.forName also initialises the class, and
            // other linkage errors propagate.
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            DebugLogUtil.d("CommonUtils", "findClass ClassNotFoundException className:" + className);
        }
        return clazz != null;
    }

    public static <T> T fromJson(String json, Class<T> clazz) throws JsonSyntaxException {
        T object = null;
        // Null or empty json returns null without calling Gson. Malformed json throws
        // JsonSyntaxException to the caller.
        if (!TextUtils.isEmpty(json)) {
            object = HttpClient.GSON.fromJson(json, clazz);
        }
        return object;
    }

    @Nullable
    public static <T> T fromJsonType(String json, Type type) throws JsonSyntaxException {
        T object = null;
        if (!TextUtils.isEmpty(json)) {
            object = HttpClient.GSON.fromJson(json, type);
        }
        return object;
    }

    @Nullable
    public static <T> T fromJsonSafe(String json, Class<T> clazz) {
        T object = null;
        try {
            // Any exception, malformed json included, ends as null, so null cannot tell bad input
            // from empty input.
            object = fromJson(json, clazz);
        } catch (Exception e) {
            // ignore
        }
        return object;
    }

    @Nullable
    public static <T> T fromJsonTypeSafe(String json, Type type) {
        T object = null;
        try {
            object = fromJsonType(json, type);
        } catch (Exception e) {
            // ignore
        }
        return object;
    }

    public static boolean getBooleanOrDefault(@Nullable Boolean value, boolean defaultValue) {
        return value != null ? value : defaultValue;
    }

    public static String getChannelId(Context context, String defaultChannel) {
        // Reads the asset named "channel" as a JSON object. A missing asset, bad JSON or missing
        // channel_id all give defaultChannel.
        String json = readAssetText(context, "channel");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jobj = new JSONObject(json);
                return jobj.optString("channel_id", defaultChannel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultChannel;
    }

    @Nullable
    public static String readAssetText(Context context, String fileName) {
        String res = null;
        // try-with-resources closes the reader, and a missing asset or read error leaves null.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open(fileName), StandardCharsets.UTF_8))) {

            // 逐行读取直到文件结束
            StringBuilder sb = new StringBuilder();
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                // Lines are joined without separators, so line breaks are lost; that suits JSON
                // but not line-based text.
                sb.append(mLine);
            }

            res = sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static int getIntOrDefault(@Nullable Integer value, int defaultValue) {
        return value != null ? value : defaultValue;
    }

    @Nullable
    public static <T> T getListItem(List<T> list, int index) {
        // Null for a null list or an index outside [0, size), never an IndexOutOfBoundsException.
        if (list != null && list.size() > index && index >= 0) {
            return list.get(index);
        }
        return null;
    }

    public static int sizeOf(List list) {
        return list != null ? list.size() : 0;
    }

    /**
     * 获取包信息,并忽略异常
     */
    @Nullable
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo info = null;
        try {
            // Flags 0 ask for basic info only; any exception, usually an unknown package, gives
            // null, which isPackageInstalled reads as not installed.
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            // NameNotFoundException,Unable to find package
        }
        return info;
    }

    public static long getPackageVersionCode(Activity activity, String packageName) {
        // Stays -1 when the package is not found.
        long res = -1;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // From API 28 the long code includes the major part; older releases only have
                    // the int versionCode.
                    res = packageInfo.getLongVersionCode();
                } else {
                    res = packageInfo.versionCode;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return res;
    }

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.size() <= 0;
    }

    public static int parseIntOrDefault(String value, int defaultValue) {
        int i = defaultValue;
        try {
            // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text,
            // so those all return the default.
            i = Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            DebugLogUtil.d("CommonUtils", "parseInt NumberFormatException value:" + value);
        }
        return i;
    }

    @Nullable
    public static Intent parseIntent(String uri) {
        Intent intent = null;
        try {
            // A syntax error is logged and returns null; callers such as startAppByUriWithFlags
            // treat that as failure.
            intent = Intent.parseUri(uri, 0);
        } catch (URISyntaxException e) {
            DebugLogUtil.warn("Utils", "parseUri error:" + e.getMessage());
        }
        return intent;
    }

    public static boolean canResolveIntent(Context context, @Nullable Intent intent) {
        List<ResolveInfo> resolveInfoList = queryResolveInfo(context, intent);
        return !isEmpty(resolveInfoList);
    }

    @Nullable
    public static List<ResolveInfo> queryResolveInfo(Context context, @Nullable Intent intent) {
        List<ResolveInfo> resolveInfoList = null;
        if (intent != null) {
            PackageManager manager = context.getPackageManager();
            try {
                // 获取到匹配intent的所有页面
                resolveInfoList = manager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
            } catch (Exception e) {
                DebugLogUtil.warn("Utils", "queryResolveInfo error:" + e);
            }
        }
        return resolveInfoList;
    }

    /**
     * int型百分数转float型百分数
     */
    public static float percentToFloat(int percent) {
        // Float division keeps the fraction: 25 gives 0.25, and 150 gives 1.5.
        return percent / (float) 100;
    }
}
