package com.smart.app.jijia.xin.light.worldStory.entity;

import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.ui.login.MealTimePeriods;

import java.util.List;
import java.util.Random;

/**
 * The day's task list from the server (data of the task-list response). Each task's taskState is
 * set on the client by the task model from status and the local record.
 */
public class TaskInfo {
    private static final Random RANDOM = new Random();

    public SignIn signIn;
    public ThreeMeals threeMeals;
    public NewsCount newsCount;
    public NewsTime newsTime;
    public HoriVCount horiVCount;
    public HoriVTime horiVTime;
    public VertVCount vertVCount;
    public VertVTime vertVTime;
    public FloatCoupon floatCoupon;
    public HualalaCoin hualalaCoin;
    public Surprise surprise;
    public PangolinCPS pangolinCPS;
    public SmartCPS smartCPS;
    public WatchVideo watchVideo;
    public Box box;
    public FloatBall floatBall;
    public LastTransfer lastTransfer;
    private Config config;

    /** Day key (yyyy-MM-dd) of the request that fetched this list; set on the client. */
    public transient String reqDate;

    @Nullable
    public Config getConfig() {
        return config;
    }

    /**
     * A random whole number between the smallest and largest values of the list, 0 for none.
     */
    public static int getRandomCoins(@Nullable List<Integer> coins) {
        if (coins == null || coins.isEmpty()) {
            return 0;
        }
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (Integer c : coins) {
            if (c != null) {
                min = Math.min(min, c);
                max = Math.max(max, c);
            }
        }
        return min > max ? 0 : min + RANDOM.nextInt(max - min + 1);
    }

    public static class Config {
        /** 金币衰减系数, e.g. "0.8" */
        public String coinRate;
        /** 提现券衰减系数 */
        public String ticketRate;
        public String commonFeedAdId;
        public String commonInterstitialAdId;
        public String rewardVideoAd;
        public Integer rewardAdMaximum;
        public Integer boxMaximum;

        @Override
        public String toString() {
            return "Config{coinRate=" + coinRate + ", ticketRate=" + ticketRate + ", feed=" + commonFeedAdId
                    + ", interstitial=" + commonInterstitialAdId + ", rewardVideoAd=" + rewardVideoAd + "}";
        }
    }

    /**
     * A counted (count) or timed (time, in ms) task. The hasDone fields and the report times are
     * the client's progress, kept per day in the local TaskRecord.
     */
    public static class TaskCount extends BaseTask {
        public int status;
        public int taskType;
        /** 任务信息流的位置id */
        public String posId;
        public int count;
        public int time;
        public int cashCoupon;
        public int hasDoneCount;
        public int hasDoneTime;
        public long startReqTime;
        public long endReqTime;

        TaskCount(int taskType) {
            this.taskType = taskType;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{type=" + taskType + ", state=" + taskState + ", count=" + hasDoneCount + "/" + count
                    + ", time=" + hasDoneTime + "/" + time + ", status=" + status + "}";
        }
    }

    public static class NewsCount extends TaskCount {
        public NewsCount() {
            super(16);
        }
    }

    public static class NewsTime extends TaskCount {
        public NewsTime() {
            super(17);
        }
    }

    public static class HoriVCount extends TaskCount {
        public HoriVCount() {
            super(18);
        }
    }

    public static class HoriVTime extends TaskCount {
        public HoriVTime() {
            super(19);
        }
    }

    public static class VertVCount extends TaskCount {
        public VertVCount() {
            super(10);
        }
    }

    public static class VertVTime extends TaskCount {
        public VertVTime() {
            super(11);
        }
    }

    public static class SignIn extends BaseTask {
        public int status;
        /** 已连续签到天数 */
        public int index;
        /** 30 entries, day 1 first: an amount, or a [min, max] list */
        public List<Object> coinsArray;

        public int getCurDayCoins() {
            return coins;
        }

        /**
         * The amount for a day of the cycle (1..30); the top of the range for a [min, max] entry,
         * 0 for a day with no entry.
         */
        public int getCoinsByDay(int day) {
            if (coinsArray == null || day < 1 || day > coinsArray.size()) {
                return 0;
            }
            Object entry = coinsArray.get(day - 1);
            if (entry instanceof List) {
                List<?> range = (List<?>) entry;
                entry = range.isEmpty() ? null : range.get(range.size() - 1);
            }
            return entry instanceof Number ? ((Number) entry).intValue() : 0;
        }
    }

    public static class ThreeMeals extends BaseTask {
        /** One entry per meal: 0 可领取, 1 已领取 */
        public List<Integer> status;
        public transient MealTimePeriods.TimePeriod timePeriod = new MealTimePeriods.TimePeriod();

        @Override
        public String toString() {
            return "ThreeMeals{status=" + status + ", state=" + taskState + "}";
        }
    }

    public static class Box extends BaseTask {
        public int openedCount;
        /** 上次开启时间 (ms) */
        public long lastTime;
        /** 开启间隔 (ms) */
        public int interval;
    }

    public static class WatchVideo extends BaseTask {
        /** 两次观看的间隔 (ms) */
        public int interval;
    }

    public static class FloatCoupon extends BaseTask {
        public int status;
        public int count;
        public int totalCount;
    }

    public static class FloatBall extends BaseTask {
        public long totalTime;
        public long circleTime;
        public long stepTime;
    }

    public static class HualalaCoin extends BaseTask {
        public int status;
        /** 最短阅读时长 (ms) */
        public Integer minTime;
    }

    public static class SmartCPS extends BaseTask {
        /** 0 未完成, 2 待领取, 1 已领取 */
        public int status;
    }

    public static class Surprise extends BaseTask {
        public int coin;
    }

    public static class PangolinCPS extends BaseTask {
        public int status;
        public String title;
        public String subTitle;
        public String url;
        public String deeplink;
        public String zlink;
    }

    /**
     * The last manual cash-out. isShown lives only in memory, so a stored copy is shown again.
     */
    public static class LastTransfer extends BaseTask {
        public int status;
        /** 金额（分） */
        public int amount;
        public String account;
        public long time;
        public String reqDate;
        public String text;
        public transient boolean isShown;
    }
}
