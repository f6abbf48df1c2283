/*
 * Process-wide singleton that owns the floating-ball list and a single BallsViewContainer, and
 * moves that container into whichever activity is attached. setBalls, attachToActivity and each
 * time tick re-run the BallUtils checks and pick the main ball: the last clicked ball if it is
 * still valid, else the first valid one. Click and long-press state is kept in SharePrefParams
 * under one LocalStore key; it is loaded lazily and written back after each change. Visibility is
 * a set of named hide reasons, and the container shows only when no reason is left.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.ballwidget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.TimeChangedManager;
import com.smart.app.jijia.xin.light.worldStory.detail.EventReporter;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.system.commonlib.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FloatBallsUiHelper implements TimeChangedManager.OnTimeChangedListener {
    /**
     * Created eagerly, and the constructor registers for time ticks, so the singleton listens for
     * the life of the process.
     */
    private static final FloatBallsUiHelper instance = new FloatBallsUiHelper();
    private List<BallBean> balls = new ArrayList<>();
    private BallsViewContainer ballsContainer;
    private ViewGroup container;
    private boolean visible = true;
    /**
     * Used as a set of reasons; the Boolean values are never read.
     */
    private HashMap<String, Boolean> hiddenReasons = new HashMap<>();

    /**
     * Held only between attach and detach and compared by identity.
     */
    @Nullable
    private Activity activity;
    private SharePrefParams prefs;

    private FloatBallsUiHelper() {
        TimeChangedManager.getInstance().addListener(this);
    }

    public static FloatBallsUiHelper getInstance() {
        return instance;
    }

    @Nullable
    private BallBean findValidBall(List<BallBean> balls, @Nullable String lastClickBallId) {
        BallBean ballMain = null;
        if (lastClickBallId != null) {
            ballMain = CommonUtils.findFirst(balls, ball -> lastClickBallId.equals(ball.getId()));
        }
        if (ballMain == null || !BallUtils.isBallValid(ballMain)) {
            for (int i = 0; i < balls.size(); i++) {
                ballMain = balls.get(i);
                if (BallUtils.isBallValid(ballMain)) {
                    break;
                } else {
                    ballMain = null;
                }
            }
        }
        return ballMain;
    }

    /**
     * Loaded once and cached. A missing entry gives defaults, and later changes are made on this
     * same object before saving.
     */
    private SharePrefParams getPrefs() {
        if (prefs == null) {
            SharePrefParams prefs = (SharePrefParams) LocalStore.getObject("ball_widget_prefs", new TypeToken<SharePrefParams>() {
            }.getType());
            this.prefs = (prefs == null) ? new SharePrefParams() : prefs;
        }
        return prefs;
    }

    /**
     * Runs the click action, then stores the id, so the clicked ball becomes the preferred main
     * ball at the next selection.
     */
    private void saveLastClicked(BallBean ball) {
        BallUtils.handleBallClick(activity, ball);
        SharePrefParams prefs = getPrefs();
        prefs.setLastClickBallId(ball.getId());
        savePrefs(prefs);
    }

    private void ensureContainer() {
        MyApplication application = MyApplication.getInstance();
        if (ballsContainer == null) {
            // Built once with the application context so it can outlive any activity and be moved
            // between them.
            ballsContainer = new BallsViewContainer(application);
            // Applies the visibility worked out from hide reasons before the container existed.
            ballsContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            ballsContainer.setOnBallClickListener(new BallsViewContainer.OnBallClickListener() {
                @Override
                public void onBallClick(BaseBallView ballView, BallBean ball) {
                    saveLastClicked(ball);
                    EventReporter.reportWidgetClick(ball, ballView.isMainBall(), "entry", ballsContainer.getReportExtra(), null);
                }

                @Override
                public void onLongClickGuideCompleted() {
                    SharePrefParams prefs = getPrefs();
                    prefs.setLongClickGuideCompleted(true);
                    savePrefs(prefs);
                }

                @Override
                public void onBallLongClick(BaseBallView ballView, BallBean bean) {
                    SharePrefParams prefs = getPrefs();
                    if (!prefs.isLongClickGuideCompleted()) {
                        prefs.setHasLongClickBall(true);
                        savePrefs(prefs);
                    }
                    EventReporter.reportWidgetHpLongPress(bean, ballView.isMainBall());
                }

                @Override
                public void onBallExposure(BaseBallView ballView, BallBean ball) {
                    EventReporter.reportWidgetHpExposure(ballView.getBallBean(), ballView.isMainBall());
                }
            });
        }
        // Re-added only when it is not already a child of the current container, and it is first
        // removed from any previous parent, since a view can have one parent.
        if (container != null && container.indexOfChild(ballsContainer) == -1) {
            CommonUtils.removeFromParent(ballsContainer);
            ViewHelper.addView(container, ballsContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), 999);
        }
    }

    private void refreshBalls(List<BallBean> balls) {
        SharePrefParams pf = getPrefs();
        // An empty list clears the container and hides it through the "checkBallsEmpty" reason; a
        // non-empty list removes that reason.
        if (!balls.isEmpty()) {
            ensureContainer();
            BallUtils.checkBalls(MyApplication.getInstance(), balls);
            BallBean selectedBall = findValidBall(balls, pf.getLastClickBallId());
            ballsContainer.setBalls(balls, selectedBall);
            setVisible("checkBallsEmpty", true);
        } else {
            if (ballsContainer != null) {
                ballsContainer.setBalls(null, null);
            }
            setVisible("checkBallsEmpty", false);
        }
    }

    private void savePrefs(SharePrefParams prefs) {
        LocalStore.putObject("ball_widget_prefs", prefs);
    }

    @Override
    public void onTimeTick() {
        DebugLogUtil.d("FloatBallsUiHelper", "onTimeChanged");
        List<BallBean> all = this.balls;
        // Only the main ball is updated here, not the whole list; before a container exists this
        // just re-checks the beans.
        if (!CommonUtils.isEmpty(all)) {
            BallUtils.checkBalls(MyApplication.getInstance(), all);
            SharePrefParams pf = getPrefs();
            BallBean ballMain = findValidBall(all, pf.getLastClickBallId());
            if(ballsContainer != null) {
                ballsContainer.updateMainBall(ballMain);
            }
        }
    }

    public void attachToActivity(Activity activity, ViewGroup container) {
        // When the stored "ball_widget_enable" flag is off, nothing is attached.
        if (!LocalStore.getBoolean("ball_widget_enable", true)) {
            DebugLogUtil.d("FloatBallsUiHelper", "attachToActivity isAppMarketAuditMode return");
            return;
        }
        // Attaching the same activity again does nothing; a new activity takes the container and
        // re-runs the checks.
        if (this.activity != activity) {
            this.activity = activity;
            this.container = container;
            refreshBalls(balls);
        }
    }

    public void detachFromActivity(Activity activity) {
        // Calls from other activities are ignored, so a late detach from the previous activity
        // does not pull the container from the current one.
        if (this.activity == activity) {
            CommonUtils.removeFromParent(ballsContainer);
            this.activity = null;
            this.container = null;
        }
    }

    public void onActivityPause(Activity activity) {
        if (this.activity == activity && ballsContainer != null) {
            ballsContainer.onPause();
        }
    }

    public void onActivityResume(Activity activity) {
        if (this.activity == activity) {
            // The flag is read again on resume, and the container is detached if the flag was
            // turned off meanwhile.
            boolean enable = LocalStore.getBoolean("ball_widget_enable",true);
            if (enable) {
                if (ballsContainer != null) {
                    ballsContainer.onResume();
                    SharePrefParams prefs = getPrefs();
                    DebugLogUtil.e("FloatBallsUiHelper", "onActivityResume [长按引导参数]:%s ", prefs);
                    // The guide shows only if it has not been completed, a ball has been clicked
                    // at least once, and no long press has been recorded.
                    if (!prefs.isLongClickGuideCompleted() && prefs.getLastClickBallId() != null && !prefs.isHasLongClickBall()) {
                        ballsContainer.showLongClickGuide();
                    }
                }
            } else {
                detachFromActivity(this.activity);
            }
        }
    }

    /**
     * 设置可见性
     */
    public void setVisible(String reason, boolean visible) {
        DebugLogUtil.e("FloatBallsUiHelper", "setVisible reason[%s], mVisible[%s]-enable[%s]", reason, this.visible, visible);
        // Example: hiding with "a" and then "b", then showing "a", leaves the container hidden
        // until "b" is also cleared.
        if (visible) {
            hiddenReasons.remove(reason);
        } else {
            hiddenReasons.put(reason, false);
        }
        boolean newVisible = hiddenReasons.isEmpty();
        // Container visibility changes only when the combined result changes; INVISIBLE keeps its
        // layout space.
        if (this.visible != newVisible) {
            this.visible = newVisible;
            if (newVisible) {
                if (ballsContainer != null) {
                    ballsContainer.setVisibility(View.VISIBLE);
                }
            } else {
                if (ballsContainer != null) {
                    ballsContainer.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public void setBalls(List<BallBean> beans) {
        // A list equal element by element to the current one causes no refresh.
        if (!balls.equals(beans)) {
            balls.clear();
            CommonUtils.addAllIfNotNull(balls, beans);
            refreshBalls(balls);
        }
    }

}
