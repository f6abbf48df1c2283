/*
 * Queued dialog task for the daily surprise. When called with MainActivity, it shows the surprise
 * coins aimed at the wallet rect and passes itself to DailySurpriseCallback as both the queue
 * handle and the surprise holder.
 */
package com.smart.app.jijia.xin.light.worldStory.ui;

import androidx.annotation.NonNull;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.activity.MainActivity;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskInfo;
import com.smart.app.jijia.xin.light.worldStory.ui.dialog.DailySurpriseDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.task2.PendingTask;

class DailySurpriseTask extends PendingTask<MainActivity> {
    /**
     * Same object as the one in TaskInfo, so the End state set by the callback is what
     * handleDailySurprise later sees.
     */
    final TaskInfo.Surprise surprise;

    public DailySurpriseTask(CashRewardManager manager, String taskName, boolean returnTop,
                             Class[] showInAls, TaskInfo.Surprise surprise) {
        super(taskName, returnTop, showInAls);
        this.surprise = surprise;
    }

    @Override
    protected void call(@NonNull MainActivity activity) {
        DebugLogUtil.log("显示[每日惊喜]弹框");
        DailySurpriseDialog.showDailySurprise(activity, surprise.coin, surprise.feedAdId,
                activity.getWalletRect(),
                new DailySurpriseCallback(this, this));
    }
}
