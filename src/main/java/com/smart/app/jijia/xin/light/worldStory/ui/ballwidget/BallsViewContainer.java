/*
 * Lays the ball views out in a vertical column pinned to the bottom end. setBalls or
 * updateMainBall throws every view away and rebuilds it. Clicks, long clicks and exposures are
 * passed to one listener. onPause and onResume change each view's container visibility and
 * remember that state for views built later.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.ballwidget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the ball views in a column low on the right edge. Only valid balls get a view, the main ball
 * first; a view is a WeatherBallView for type 2 and a CommonBallView otherwise.
 */
public class BallsViewContainer extends FrameLayout {
    private static final String TAG = "BallsViewContainer";
    /**
     * The only direct child. Every child of the column is a BaseBallView, which
     * setBallsContainerVisible relies on when it casts.
     */
    private final LinearLayout column;
    /**
     * The full configured list, including balls that fail the validity check. A view's index in
     * this list is passed to setIndexOfArray.
     */
    private final List<BallBean> balls = new ArrayList<>();
    @Nullable
    private BallBean mainBall;
    @Nullable
    private OnBallClickListener listener;
    /**
     * Starts true, so views built before the first onResume are visible.
     */
    private boolean resumed = true;

    public BallsViewContainer(@NonNull Context context) {
        super(context);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // Low on the end edge: the float coupon takes its middle.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM);
        // 48 dp is turned into pixels for the current density before it is used as the margin.
        lp.bottomMargin = DensityUtils.dipToPx(context, 48);
        addView(column, lp);
    }

    public void setOnBallClickListener(OnBallClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null list becomes empty. The copy keeps later changes to the caller's list out of this
     * container, and the rebuild runs even when nothing changed.
     */
    public void setBalls(@Nullable List<BallBean> balls, @Nullable BallBean mainBall) {
        List<BallBean> copy = balls == null ? new ArrayList<>() : new ArrayList<>(balls);
        this.balls.clear();
        this.balls.addAll(copy);
        this.mainBall = mainBall;
        rebuild();
    }

    /**
     * Keeps the existing list and rebuilds, so every shown ball is created and reported as exposed
     * again.
     */
    public void updateMainBall(@Nullable BallBean mainBall) {
        this.mainBall = mainBall;
        rebuild();
    }

    /**
     * The main ball is shown first without the validity check. The others are filtered by
     * identity, not equals, so mainBall is skipped only when it is the very instance held in
     * balls.
     */
    private void rebuild() {
        column.removeAllViews();
        List<BallBean> shown = new ArrayList<>();
        if (mainBall != null) {
            shown.add(mainBall);
        }
        for (BallBean b : balls) {
            if (b != mainBall && BallUtils.isBallValid(b)) {
                shown.add(b);
            }
        }
        DebugLogUtil.d(TAG, "rebuild main:" + mainBall + ", shown:" + shown.size());
        for (int i = 0; i < shown.size(); i++) {
            BallBean bean = shown.get(i);
            BaseBallView view = bean.getType() == 2 ? new WeatherBallView(getContext(), bean) : new CommonBallView(getContext(), bean);
            // indexOf uses BallBean.equals and finds the first equal bean. A main ball that is not
            // in the list gets -1.
            view.setIndexOfArray(balls.indexOf(bean));
            view.setMainBall(bean == mainBall);
            // When there is a main ball it is always the first. Without one, the first valid ball
            // is.
            view.setFirstBall(i == 0);
            // The view's own callback and a normal click both go through onClick, which reads the
            // bean back from the view.
            view.setOnBallViewListener(() -> onClick(view));
            view.setOnClickListener(v -> onClick(view));
            // Returning true consumes the long press, so the click listener does not also fire
            // when the press is released.
            view.setOnLongClickListener(v -> {
                if (listener != null) {
                    listener.onBallLongClick(view, bean);
                }
                return true;
            });
            column.addView(view);
            // Runs after addView, so a view built while paused starts hidden.
            view.setContainerVisible(resumed);
            // Exposure is reported on every rebuild, not once per ball, and only when a listener
            // is already set.
            if (listener != null) {
                listener.onBallExposure(view, bean);
            }
        }
    }

    private void onClick(BaseBallView view) {
        if (listener != null) {
            listener.onBallClick(view, view.getBallBean());
        }
    }

    public void onPause() {
        setBallsContainerVisible(false);
    }

    public void onResume() {
        setBallsContainerVisible(true);
    }

    /**
     * The flag is stored before the loop, so a rebuild after pausing keeps new views hidden.
     */
    private void setBallsContainerVisible(boolean visible) {
        resumed = visible;
        for (int i = 0; i < column.getChildCount(); i++) {
            ((BaseBallView) column.getChildAt(i)).setContainerVisible(visible);
        }
    }

    /** Tells the user once that a ball can be long-pressed and dragged. */
    public void showLongClickGuide() {
        // With no ball views nothing happens, and the listener hears about completion only when
        // the toast was really shown.
        if (column.getChildCount() > 0) {
            Toast.makeText(getContext(), "长按悬浮球可以拖动", Toast.LENGTH_SHORT).show();
            if (listener != null) {
                listener.onLongClickGuideCompleted();
            }
        }
    }

    /** Whether the balls are on screen now; reported with a click as "active". */
    public Boolean getReportExtra() {
        // False while paused or while this container is not VISIBLE. Parent visibility is not
        // checked.
        return resumed && getVisibility() == VISIBLE;
    }

    public interface OnBallClickListener {
        void onBallClick(BaseBallView ballView, BallBean ball);

        void onLongClickGuideCompleted();

        void onBallLongClick(BaseBallView ballView, BallBean ball);

        void onBallExposure(BaseBallView ballView, BallBean ball);
    }
}
