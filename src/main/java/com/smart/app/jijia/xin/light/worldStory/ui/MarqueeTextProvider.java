/*
 * Provides one marquee item; the type fixed at construction picks one of seven messages. getText
 * re-reads the user and task models on every call and returns the message only while its condition
 * holds, and null otherwise. Types 0 to 6 use the texts entry with the same index; any other type
 * always gives null.
 */
package com.smart.app.jijia.xin.light.worldStory.ui;

import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskState;
import com.smart.app.jijia.xin.light.worldStory.entity.UserInfo;
import com.smart.app.jijia.xin.light.worldStory.ui.login.TaskInfoModel;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.ui.login.MealTimePeriods;
import com.smart.app.jijia.xin.light.worldStory.ui.login.UserInfoModel;
import com.smart.app.jijia.xin.light.worldStory.widget.IMarqueeItem;

//跑马灯条目
public class MarqueeTextProvider implements IMarqueeItem {
    /**
     * Array order must match the type numbers tested in getText, and entries 2 and 4 are format
     * strings.
     */
    private static final String[] texts = new String[]{
            "今日可以提现啦",//0
            "记得明天来提现",//1
            "还差%.2f元就可以提现了",//2
            "今日还没有签到哦",//3
            "%s福袋发放中",//4
            "登录领取限时福利",//5
            "看视频就能领金币",//6
    };

    final int type;

    public MarqueeTextProvider(int type) {
        this.type = type;
    }

    @Override
    @Nullable
    public CharSequence getText() {
        UserInfo userInfo = DataModel.getUserModel().getUserInfo();
        TaskInfo taskInfo = DataModel.getTaskModel().getTaskInfo();

        if (type == 0) {
            boolean canWithdraw = UserInfoModel.canWithdrawToday(userInfo);
            if (canWithdraw) {
                return texts[0]; // "今日可以提现啦"
            }
        } else if (type == 1) {
            // Type 1 means both the coupon threshold and the coin threshold are met, but
            // withdrawing is not allowed today.
            if (userInfo != null
                    && !UserInfoModel.canWithdrawToday(userInfo)
                    && userInfo.cashCoupon >= userInfo.txThresholdCoupon
                    && UserInfoModel.getCoins(userInfo) >= UserInfoModel.getWithdrawThresholdCoins(userInfo)) {
                return texts[1];// "记得明天来提现"
            }
        } else if (type == 2) {
            if (userInfo != null) {
                int coins = UserInfoModel.getCoins(userInfo); //当前金币
                int threshold = UserInfoModel.getWithdrawThresholdCoins(userInfo);//满足提币数
                // Shows only when coins are below the threshold but at least 67 percent of it. For
                // example, threshold 10000 and coins 7000 pass (7000 ≥ 6700); the 3000-coin gap at
                // exchangeRate 10000 prints as 0.30.
                if (coins < threshold && coins >= threshold * 0.67) {
                    int diffCoins = threshold - coins;
                    float diffRmb = (float) diffCoins / userInfo.exchangeRate;
                    DebugLogUtil.d("MyMarqueeItem", " diffCoins:" + diffCoins + ", diffYuan:" + diffRmb + ", Rate:" + userInfo.exchangeRate);
                    return String.format(texts[2], diffRmb);//"还差%.2f元就可以提现了"
                }
            }
        } else if (type == 3) {
            if (taskInfo != null) {
                TaskInfo.SignIn signIn = taskInfo.signIn;
                if (signIn != null && signIn.taskState != TaskState.End) {
                    return texts[3];// "今日还没有签到哦",
                }
            }
        } else if (type == 4) {
            TaskInfo.ThreeMeals threeMeals = DataModel.getTaskModel().getThreeMeals();
            if (threeMeals != null) {
                // Each read of this item first calls the model update, so the state checked is the
                // one after that call.
                TaskInfoModel.updateThreeMeals(threeMeals);
                if (threeMeals.taskState == TaskState.DoneUnReward) {
                    // A meal index with no name yields no text.
                    String timePhase = MealTimePeriods.getMealName(threeMeals.timePeriod.curIndex);
                    if (timePhase != null) {
                        return String.format(texts[4], timePhase);//"%s福袋发放中",
                    }
                }
            }
        } else if (type == 5) {
            boolean loginValid = DataModel.getLoginModel().isLoggedIn();
            if (!loginValid) {
                return texts[5];// "登录领取限时福利",
            }
        } else if (type == 6) {
            // Type 6 has no condition and always returns its text.
            return texts[6];// "看视频就能领金币";
        }
        return null;
    }
}
