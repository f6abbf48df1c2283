package com.smart.app.jijia.xin.light.worldStory.entity;

/**
 * Client-side state of a task card, worked out from the server's status and the local record.
 */
public enum TaskState {
    /** 未完成 */
    UnDone,
    /** 已完成，待领取 */
    DoneUnReward,
    /** 倒计时中 */
    CountDown,
    /** 已领取或已结束 */
    End
}
