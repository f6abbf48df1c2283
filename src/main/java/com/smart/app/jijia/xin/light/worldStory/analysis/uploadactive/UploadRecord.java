/*
 * Holds one upload record as Gson maps it: a date string, the app version code and a numeric
 * status that defaults to 0.
 */
package com.smart.app.jijia.xin.light.worldStory.analysis.uploadactive;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class UploadRecord {
    @Expose
    @SerializedName("status")
    public long status = 0L;

    @Expose
    @SerializedName("date")
    public String date;

    @Expose
    @SerializedName("appVersionCode")
    public long appVersionCode;

    /**
     * Takes the date, then the version code, then the status, which is not the order the fields
     * are declared in.
     */
    public UploadRecord(String date, long appVersionCode, long status) {
        this.date = date;
        this.status = status;
        this.appVersionCode = appVersionCode;
    }

    @Override
    public String toString() {
        // The text leaves out appVersionCode.
        return "UploadRecord{" +
                "date='" + date + '\'' +
                ", status=" + status +
                '}';
    }

    /**
     * The empty constructor leaves status at 0, date null and appVersionCode 0.
     */
    public UploadRecord() {}
}
