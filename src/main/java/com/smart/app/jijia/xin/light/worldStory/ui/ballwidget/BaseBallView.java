/*
 * Base for a draggable floating-ball view bound to one bean. It combines several visibility inputs
 * into a single userVisible flag: window visibility, attachment, the enabled state, container or
 * forced visibility, and suppression. Every setter and lifecycle callback recomputes the flag
 * right after changing its input. setUserVisible is called only when the flag flips, which lets
 * subclasses start or stop work. Clicks are passed to an optional BallViewListener.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.ballwidget;

import android.content.Context;

import androidx.annotation.NonNull;

import com.smart.app.jijia.xin.light.worldStory.widget.DraggableFrameLayout;

public abstract class BaseBallView extends DraggableFrameLayout {
    private final BallBean ballBean;
    private boolean mainBall;
    private boolean firstBall;
    private int indexOfArray;


    /**
     * Starts false, and attached and windowVisible also start false, so nothing reports visible
     * before the view is on a visible window.
     */
    private boolean userVisible = false;// 是否对用户可见
    private boolean containerVisible = false;// 容器可见
    private boolean windowVisible = false;// 窗体可见
    private boolean forceVisible = false;// 强制可见
    private boolean enabled = true;// 可用
    private boolean suppressed = false;// 压制,应该不可见
    private boolean attached = false;

    protected BallViewListener ballViewListener;
    /**
     * Class name plus the hash in hex, e.g. "CommonBallView-1a2b3c", giving each instance its own
     * log tag.
     */
    protected final String tag = this.getClass().getSimpleName() + '-' + Integer.toHexString(this.hashCode());

    public BaseBallView(@NonNull Context context, BallBean ballBean) {
        super(context);
        this.ballBean = ballBean;
        setClipChildren(false);
        setKeepRightEdge(true);
    }

    public final BallBean getBallBean() {
        return ballBean;
    }

    public int getIndexOfArray() {
        return indexOfArray;
    }

    public boolean isFirstBall() {
        return firstBall;
    }

    public boolean isMainBall() {
        return mainBall;
    }

    /**
     * Hook for subclasses to re-read the bean; empty here.
     */
    public void refresh() {

    }

    public final boolean isUserVisible() {
        return userVisible;
    }

    /**
     * Called from updateUserVisible only on a change, after userVisible already holds the new
     * value; subclasses override it to react.
     */
    public void setUserVisible(boolean visible) {

    }

    /**
     * 强制可见
     *
     * @param forceVisible
     */
    public void setForceVisible(boolean forceVisible) {
        this.forceVisible = forceVisible;
        updateUserVisible();
    }

    public void setContainerVisible(boolean containerVisible) {
        this.containerVisible = containerVisible;
        updateUserVisible();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
        updateUserVisible();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
        updateUserVisible();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any value other than VISIBLE, including INVISIBLE, counts as hidden.
        this.windowVisible = (visibility == VISIBLE);
        updateUserVisible();
    }

    public void setBtnCloseVisible(boolean visible) {

    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
        updateUserVisible();
    }

    public void disable() {
        this.enabled = false;
        updateUserVisible();
    }

    public void enable() {
        this.enabled = true;
        updateUserVisible();
    }


    /**
     * Example: the container is hidden but forceVisible is true, so the ball is visible as long as
     * it is enabled, attached, on a visible window and not suppressed. Suppression beats forcing.
     */
    public void updateUserVisible() {
        //显示
        boolean visibleNow = windowVisible && enabled && attached
                && (this.containerVisible || this.forceVisible)
                && !suppressed;
        // 最终状态得变化，判断调整
        if (userVisible != visibleNow) {
            userVisible = visibleNow;
            setUserVisible(visibleNow);
        }
    }

    /**
     * 设置indexOfArray
     */
    public void setIndexOfArray(int indexOfArray) {
        this.indexOfArray = indexOfArray;
    }

    /**
     * 设置mainBall(主图标)
     */
    public void setMainBall(boolean mainBall) {
        this.mainBall = mainBall;
    }


    /**
     * 设置OnBallViewListener
     */
    public void setOnBallViewListener(BallViewListener ballViewListener){
        this.ballViewListener = ballViewListener;
    }

    /**
     * 设置firstBall
     */
    public void setFirstBall(boolean firstBall) {
        this.firstBall = firstBall;
    }


    @Override
    public String toString() {
        return super.toString() + " " + ballBean + ", mainBall:" + mainBall + ", firstBall:" + firstBall;
    }

    public interface BallViewListener{
        void onBallClick();
    }

}
