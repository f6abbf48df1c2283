/*
 * Base for task presenters that also listen for login changes. The login and logout callbacks do
 * nothing here. The shared helper passes a task's reward figures to RewardAdUI, which shows a
 * reward dialog with an icon.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.task;

import android.app.Activity;
import androidx.annotation.DrawableRes;

import com.smart.app.jijia.xin.light.worldStory.entity.BaseTask;
import com.smart.app.jijia.xin.light.worldStory.ui.RewardAdUI;
import com.smart.app.jijia.xin.light.worldStory.ui.login.LoginListener;
import com.smart.app.jijia.xin.light.worldStory.ui.login.TaskInfoModel;

public abstract class BaseTaskPresenter<T> implements ITaskPresenter<T>, LoginListener {
    /**
     * Empty by default, so a subclass overrides only the login events it needs.
     */
    @Override
    public void onLogin() {
    }

    @Override
    public void onLogout() {
    }

    /**
     * task must be non-null. Its extra coins are formatted by TaskInfoModel.toCoin before being passed to
     * the dialog.
     */
    protected void showTaskCoinsIncomeSuccessDialog(Activity activity, int incomeType, Integer videoAdType, int position, int bigCoins, BaseTask task, String scene, String posId, @DrawableRes int tagIcon, String rewardPosId) {
        RewardAdUI.showRewardAdDialogWithIcon(activity, scene, posId, incomeType, videoAdType, position, bigCoins, TaskInfoModel.toCoin(task.getExtraCoins()), tagIcon, rewardPosId);
    }
}
