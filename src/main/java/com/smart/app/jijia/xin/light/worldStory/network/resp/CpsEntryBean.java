/*
 * Describes one promotional entry icon and decides whether it is visible at a given moment. The
 * date bounds and daily time windows arrive as strings. They are parsed lazily on the first
 * isActiveAt call and then cached in dateRangeMillis and timeRangeList. isActiveAt first rejects
 * times outside the date range, then accepts a time only if it falls inside one of the daily
 * windows.
 */
package com.smart.app.jijia.xin.light.worldStory.network.resp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.smart.app.jijia.xin.light.worldStory.entity.Pair;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CpsEntryBean {
    /**
     * 推广图标的唯一编码
     */
    @Expose
    @SerializedName("id")
    private String id;

    /**
     * 推广入口图-动画地址
     */
    @Expose
    @SerializedName("animUrl")
    private String animUrl;

    /**
     * 推广入口图-动画封面
     */
    @Expose
    @SerializedName("animCoverUrl")
    private String animCoverUrl;

    /**
     * 推广入口图-图片地址
     */
    @Expose
    @SerializedName("imgUrl")
    private String imgUrl;

    /**
     * 点击跳转的地址
     */
    @Expose
    @SerializedName("deeplink")
    private String deeplink;

    //---------- 展示时间段的判定 ---------
    /**
     * 开始时间日期范围
     */
    @Expose
    @SerializedName("dateRangeStart")
    private String dateRangeStart;

    /**
     * 结束时间日期范围
     */
    @Expose
    @SerializedName("dateRangeEnd")
    private String dateRangeEnd;

    /**
     * 时间断范围，（HH:mm），支持多个时间段，例如：[15:13-16:11、18:00-22:00]
     */
    @Expose
    @SerializedName("timeRange")
    private List<String> timeRange;

    /**
     * Cache of the start and end bounds in epoch milliseconds. 0 means not parsed yet, and -1
     * means the string was missing or could not be parsed, so that side has no limit.
     */
    private long[] dateRangeMillis = new long[]{0, 0};
    /**
     * Windows stored as hour plus minute/100, so 15:13 becomes 15.13. Stays null until the list is
     * first built.
     */
    private List<Pair<Float, Float>> timeRangeList;

    /**
     * Fills each unparsed slot from DateUtils.parseDate. A null result stores -1, so that bound is
     * ignored by isActiveAt and is not parsed again.
     */
    private long[] getDateRangeMillis() {
        if (dateRangeMillis[0] == 0) {
            Date startTime = DateUtils.parseDate(dateRangeStart);
            if (startTime != null) {
                dateRangeMillis[0] = startTime.getTime();
            } else {
                dateRangeMillis[0] = -1;
            }

        }

        if (dateRangeMillis[1] == 0) {
            Date endTime = DateUtils.parseDate(dateRangeEnd);
            if (endTime != null) {
                dateRangeMillis[1] = endTime.getTime();
            } else {
                dateRangeMillis[1] = -1;
            }
        }

        return dateRangeMillis;
    }

    /**
     * Builds the window list once. Each entry must split on '-' into exactly two parts, and each
     * part must split on ':' into at least two numbers that parseIntOrDefault can read. An entry
     * that fails any step, such as a bare '15:13', is dropped silently without affecting the
     * others. Example: '15:13-16:11' gives (15.13, 16.11).
     */
    private List<Pair<Float, Float>> getTimeRangeList() {
        if (timeRangeList == null) {
            timeRangeList = new ArrayList<>();
            int size = CommonUtils.sizeOf(timeRange);
            for (int i = 0; i < size; i++) {
                String item = timeRange.get(i);
                String[] itemArr = CommonUtils.splitString(item, "-");
                if (itemArr != null && itemArr.length == 2) {
                    String[] startTime = CommonUtils.splitString(itemArr[0], ":");
                    String[] endTime = CommonUtils.splitString(itemArr[1], ":");
                    if (startTime != null && startTime.length >= 2) {
                        int hour = CommonUtils.parseIntOrDefault(startTime[0], -1);
                        if (hour != -1) {
                            int minute = CommonUtils.parseIntOrDefault(startTime[1], -1);
                            if (minute != -1) {
                                if (endTime != null && endTime.length >= 2) {
                                    int endHour = CommonUtils.parseIntOrDefault(endTime[0], -1);
                                    if (endHour != -1) {
                                        int endMinute = CommonUtils.parseIntOrDefault(endTime[1], -1);
                                        if (endMinute != -1) {
                                            // Dividing minutes by 100 keeps the ordering correct
                                            // because minutes stay below 60, so 15.59 < 16.00.
                                            // These values are not fractional hours.
                                            float startMinuteOfDay = hour + (minute / 100f);
                                            float endMinuteOfDay = endHour + (endMinute / 100f);
                                            timeRangeList.add(new Pair<>(startMinuteOfDay, endMinuteOfDay));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }

        return timeRangeList;
    }

    public String getId() {
        return id;
    }

    public String getAnimUrl() {
        return animUrl;
    }

    public String getAnimCoverUrl() {
        return animCoverUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDeeplink() {
        return deeplink;
    }

    /**
     * Returns false when the time falls before a known start or after a known end. With both
     * bounds at -1 the date check always passes.
     */
    public boolean isActiveAt(Calendar time) {
        long timeMillis = time.getTimeInMillis();
        long[] dateRangeMillis = getDateRangeMillis();
        if ((dateRangeMillis[0] != -1 && timeMillis < dateRangeMillis[0])
                || (dateRangeMillis[1] != -1 && timeMillis > dateRangeMillis[1])) {
            return false;
        }

        // An empty window list, for example when the JSON has no timeRange, means the entry is
        // never active, even inside the date range.
        List<Pair<Float, Float>> timeRangeList = getTimeRangeList();
        int hour = time.get(Calendar.HOUR_OF_DAY);
        int minute = time.get(Calendar.MINUTE);
        // Encoded the same way as the windows, using the Calendar's own time zone. For example,
        // 15:30 gives 15.30, which lies inside (15.13, 16.11), and both ends are inclusive. A
        // window whose end is earlier than its start, such as 22:00-02:00, matches no time.
        float minuteOfDay = hour + (minute / 100f);
        int size = timeRangeList.size();
        for (int i = 0; i < size; i++) {
            Pair<Float, Float> item = timeRangeList.get(i);
            if (minuteOfDay >= item.key && minuteOfDay <= item.value) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString() {
        return "CPSEntryBean{" +
                "id='" + id + '\'' +
                ", animUrl='" + animUrl + '\'' +
                ", animCoverUrl='" + animCoverUrl + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", deeplink='" + deeplink + '\'' +
                ", dateRangeStart='" + dateRangeStart + '\'' +
                ", dateRangeEnd='" + dateRangeEnd + '\'' +
                ", timeRange=" + timeRange +
                ", dateRangeTimeMIlls=" + Arrays.toString(dateRangeMillis) +
                ", timeRangeList=" + timeRangeList +
                '}';
    }
}
