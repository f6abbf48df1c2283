package com.smart.app.jijia.xin.light.worldStory.entity;

/**
 * Progress of the automatic cash reward for reading or watching 30 s. The last three fields are
 * kept only on the client, in the copy stored under "logged_in_auto_reward".
 */
public class AutoReward {
    public int day;
    public int order;
    /** 本次奖励金额（分） */
    public int reward;
    /** 还需完成的次数 */
    public int unDoneNum;
    public int totalMoney;
    public int cumulativeMoney;
    public int respCode;
    public String dateOfHasEnded;
    public String dateOfLastReward;

    @Override
    public String toString() {
        return "AutoReward{day=" + day + ", order=" + order + ", reward=" + reward + ", unDoneNum=" + unDoneNum
                + ", respCode=" + respCode + ", dateOfLastReward='" + dateOfLastReward + "'}";
    }
}
