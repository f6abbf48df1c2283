package com.smart.app.jijia.xin.light.worldStory.ui.task;

import android.app.Activity;
import androidx.annotation.DrawableRes;

import com.smart.app.jijia.xin.light.worldStory.entity.BaseTask;
import com.smart.app.jijia.xin.light.worldStory.ui.RewardAdUI;
import com.smart.app.jijia.xin.light.worldStory.ui.data.LoginInfoChangedListener;
import com.smart.app.jijia.xin.light.worldStory.ui.data.TaskInfoModel;

/**
 * Login callbacks are empty so subclasses override only the ones they react to.
 */
public abstract class BaseTaskPresenter<T> implements ITaskPresenter<T>, LoginInfoChangedListener {
    @Override
    public void onLoginInfoChanged() {
    }

    @Override
    public void onLogout() {
    }

    /**
     * task must be non-null. Its extra coins are formatted by TaskInfoModel before being passed to
     * the dialog.
     */
    protected void showTaskCoinsIncomeSuccessDialog(Activity activity, int taskId, Integer level, int days, int multiple, BaseTask task, String position, String aliasName, @DrawableRes int adBgd, String taskDesc) {
        RewardAdUI.showCoinsIncomeDialog(activity, position, aliasName, taskId, level, days, multiple, TaskInfoModel.formatExtraCoins(task.getExtraCoins()), adBgd, taskDesc);
    }
}
