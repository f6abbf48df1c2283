// Replacement for the maker's commonlib, written for this project.
package com.smart.system.commonlib.data;

import android.util.Log;

import androidx.annotation.Nullable;

import com.smart.system.commonlib.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;

/**
 * Counts, at each start, the distinct days the app was started (alive days) and the days that
 * passed since the start before today's first one (launch days, 0 at the first start).
 */
public class AliveDaysRecorder {
    private static final String TAG = "AliveDaysRecorder";
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    /** Where the record is kept, as a string. */
    public interface Storage {
        @Nullable
        String read();

        boolean write(String value);
    }

    int aliveDays;
    int launchDays;

    /** Records a start at the given time and stores the updated record. */
    void record(Storage storage, long now) {
        String today = TimeUtils.DATE_FORMAT.get().format(TimeUtils.toDate(now));
        String lastDay = null;
        String stored = storage.read();
        try {
            if (stored != null) {
                JSONObject json = new JSONObject(stored);
                lastDay = json.optString("lastDay", null);
                aliveDays = json.optInt("aliveDays");
                launchDays = json.optInt("launchDays");
            }
            if (!today.equals(lastDay)) {
                launchDays = lastDay == null ? 0 : daysBetween(lastDay, today);
                aliveDays++;
                storage.write(new JSONObject().put("lastDay", today).put("aliveDays", aliveDays)
                        .put("launchDays", launchDays).toString());
            }
        } catch (JSONException | ParseException e) {
            Log.w(TAG, "bad record " + stored + ": " + e);
        }
    }

    private static int daysBetween(String fromDay, String toDay) throws ParseException {
        long from = TimeUtils.DATE_FORMAT.get().parse(fromDay).getTime();
        long to = TimeUtils.DATE_FORMAT.get().parse(toDay).getTime();
        // Rounded, so a daylight-saving hour does not drop a day.
        return (int) Math.round((to - from) / (double) DAY_MS);
    }
}
