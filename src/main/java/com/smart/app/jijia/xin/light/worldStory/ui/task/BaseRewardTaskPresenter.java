/*
 * Abstract base for task presenters. It implements LoginListener with empty handlers and offers
 * showAd, which forwards its arguments to RewardAdUI.showRewardAdDialogWithIcon after converting
 * the task's extra coins with TaskInfoModel.toCoin.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.task;

import android.app.Activity;

import androidx.annotation.DrawableRes;

import com.smart.app.jijia.xin.light.worldStory.entity.BaseTask;
import com.smart.app.jijia.xin.light.worldStory.ui.RewardAdUI;
import com.smart.app.jijia.xin.light.worldStory.ui.login.TaskInfoModel;
import com.smart.app.jijia.xin.light.worldStory.ui.login.LoginListener;

public abstract class BaseRewardTaskPresenter<T> implements LoginListener {

    @Override
    public void onLogin() {

    }

    @Override
    public void onLogout() {

    }

    /**
     * task must be non-null, since its extra coins are read directly before the dialog is
     * requested.
     */
    protected void showAd(Activity activity, int incomeType, Integer videoAdType, int position, int bigCoins, BaseTask task, String scene, String posId, @DrawableRes int tagIcon, String rewardPosId) {
        RewardAdUI.showRewardAdDialogWithIcon(activity, scene, posId, incomeType, videoAdType, position, bigCoins, TaskInfoModel.toCoin(task.getExtraCoins()), tagIcon, rewardPosId);
    }
}
