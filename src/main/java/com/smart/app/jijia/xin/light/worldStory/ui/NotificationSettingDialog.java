/*
 * Decides whether to prompt the user to turn on app notifications, and shows that prompt.
 * showIfNeeded acts only while notifications are off. It reads a DialogTimes record that
 * getDialogTimes loads once from LocalStore as JSON and then keeps in memory. Both dialog buttons
 * go through updateDialogTimes, which changes that same in-memory record and writes it back, so
 * the schedule survives restarts. Prompts are allowed at counts 0, 1 and 2: after 4 active days,
 * then after more than 3 days, then after more than 7 days. After three answers, or once the
 * settings button is tapped, no more prompts are shown.
 */
package com.smart.app.jijia.xin.light.worldStory.ui;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.DensityUtils;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.utils.ActivityUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.AliveDaysUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.app.jijia.xin.light.worldStory.widget.RoundCornerDrawable;
import com.smart.system.commonlib.analysis.DataMap;
import com.smart.system.commonlib.analysis.EventTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSettingDialog {
    /**
     * 3 days is 259,200,000 ms and a week is 604,800,000 ms; the L suffix makes both products
     * long.
     */
    private static final long THREE_DAY_MILLS = 3 * 24 * 60 * 60 * 1000L;
    private static final long ONE_WEEK_MILLS = 7 * 24 * 60 * 60 * 1000L;
    /**
     * Filled on the first getDialogTimes call and shared by every later call; updateDialogTimes
     * changes this object directly.
     */
    private static DialogTimes dialogTimes;

    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(MyApplication.getContext()).areNotificationsEnabled();
    }

    /**
     * Returns true only when it shows the dialog; the listener is passed on to the positive button
     * and is not called here.
     */
    public static boolean showIfNeeded(Activity activity, OnDialogConfirmListener listener) {
        boolean isEnabled = isNotificationEnabled();
        DebugLogUtil.d("NotificationSettings", "check areNotificationsEnabled:" + isEnabled);
        if (!isEnabled) {
            DialogTimes times = getDialogTimes();
            long curTime = System.currentTimeMillis();
            DebugLogUtil.d("NotificationSettings", "check dialogTimes:" + times + ", curTime:" + curTime);
            // Once the user has chosen settings, the prompt never returns, even if notifications
            // are still off.
            if (times.clickGoToSettings) {
                return false;
            }
            // 第一次需活跃满4天，第二次间隔3天，第三次间隔7天
            if (times.times == 0) {
                int aliveDays = AliveDaysUtils.getAliveDays();
                DebugLogUtil.d("NotificationSettings", "check aliveDays:" + aliveDays);
                if (aliveDays >= 4) {
                    showDialog(activity, listener);
                    return true;
                }
            } else if (times.times == 1) {
                // Math.abs also counts a backwards clock jump as elapsed time. Example: with
                // lastTimeMills 0, a current time of 259,200,001 shows the dialog, while exactly
                // 259,200,000 does not.
                if (Math.abs(curTime - times.lastTimeMills) > THREE_DAY_MILLS) {
                    showDialog(activity, listener);
                    return true;
                }
            } else if (times.times == 2) {
                if (Math.abs(curTime - times.lastTimeMills) > ONE_WEEK_MILLS) {
                    showDialog(activity, listener);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Never returns null. With no stored value or malformed JSON the fields keep their defaults of
     * 0, 0 and false, which leads to the first-time, 4-day rule; missing keys also fall back to 0
     * or false.
     */
    @NonNull
    private static DialogTimes getDialogTimes() {
        if (dialogTimes == null) {
            dialogTimes = new DialogTimes();
            String value = LocalStore.getString("notification_settings_dialog_times", null);
            if (value != null) {
                try {
                    JSONObject json = new JSONObject(value);
                    dialogTimes.times = json.optInt("times");
                    dialogTimes.lastTimeMills = json.optLong("lastTimeMills");
                    dialogTimes.clickGoToSettings = json.optBoolean("clickGoToSettings", false);
                } catch (JSONException e) {
                    //do nothing
                }
            }
        }
        return dialogTimes;
    }

    /**
     * Each answer adds one to the count and stamps the time. A null flag keeps the previous value,
     * so a later negative answer cannot clear an earlier settings choice. The JSON is built by
     * hand with the same keys that getDialogTimes reads back.
     */
    private static DialogTimes updateDialogTimes(long curTime, Boolean clickGoToSettings) {
        DialogTimes times = getDialogTimes();
        times.times += 1;
        times.lastTimeMills = curTime;
        times.clickGoToSettings = clickGoToSettings != null ? clickGoToSettings : times.clickGoToSettings;

        LocalStore.putString("notification_settings_dialog_times", "{ \"times\":" + times.times + ", \"lastTimeMills\": " +
                times.lastTimeMills + ", \"clickGoToSettings\": " + times.clickGoToSettings + "}");
        return times;
    }

    private static void showDialog(Activity activity, OnDialogConfirmListener listener) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(activity).inflate(
                R.layout.dialog_notification_settings, null);

        View contentLayout = viewGroup.findViewById(R.id.content);
        TextView positiveBtn = viewGroup.findViewById(R.id.positiveTextView);
        TextView negativeBtn = viewGroup.findViewById(R.id.negativeTextView);
        float cornerRadii = DensityUtils.dipToPx(activity, 14);
        // The corner radius is 14dp converted to pixels; only the last four entries of the radii
        // array are non-zero.
        contentLayout.setBackground(new RoundCornerDrawable(Color.WHITE,
                new float[]{0, 0, 0, 0, cornerRadii, cornerRadii, cornerRadii, cornerRadii}));

        SpannableString spanString = new SpannableString("以后再说");
        UnderlineSpan span = new UnderlineSpan();
        // The underline covers all four characters of the negative label.
        spanString.setSpan(span, 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        negativeBtn.setText(spanString);

        CustomViewDialog.Builder builder = new CustomViewDialog.Builder(activity);
        builder.setContentView(viewGroup);
        // The dialog cannot be cancelled, so it closes only through the two buttons, and each of
        // them records an answer.
        builder.setCancelable(false);
        CustomViewDialog dialog = builder.create();
        dialog.show();

        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CommonUtils.openNotificationSettings(activity);
                // Passing true stops all later prompts. The listener gets the new count; for
                // example, confirming the first prompt passes 1.
                DialogTimes times = updateDialogTimes(System.currentTimeMillis(), true);
                DataMap data = DataMap.create();
                data.putString("which", "positive");
                data.putInt("times", times.times);
                EventTracker.onEvent(activity, "notification_setting_dialog", data);
                if (listener != null) {
                    listener.onConfirmed(times.times);
                }
            }
        });

        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Null leaves clickGoToSettings as it was, so declining only moves the count and
                // time forward.
                DialogTimes times = updateDialogTimes(System.currentTimeMillis(), null);
                DataMap data = DataMap.create();
                data.putString("which", "negative");
                data.putInt("times", times.times);
                EventTracker.onEvent(activity, "notification_setting_dialog", data);
            }
        });
    }

    /**
     * confirmTimes is the answer count after this confirmation has been recorded.
     */
    public interface OnDialogConfirmListener {
        void onConfirmed(int confirmTimes);
    }

    /**
     * times counts answered prompts, and lastTimeMills is when the latest answer was recorded.
     */
    private static class DialogTimes {
        int times = 0;
        long lastTimeMills = 0;
        boolean clickGoToSettings;

        @Override
        public String toString() {
            return "DialogTimes{" +
                    "clickGoToSettings=" + clickGoToSettings +
                    ", times=" + times +
                    ", lastTimeMills=" + lastTimeMills +
                    '}';
        }
    }
}
