/*
 * Per-user floating-ball state that FloatBallsUiHelper saves through Gson: whether the long-press
 * guide has finished, the last clicked ball id, and whether a long press happened before the guide
 * finished. @Keep keeps the class for reflection-based serialization after code shrinking, and
 * @SerializedName fixes the JSON field names.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.ballwidget;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class SharePrefParams {

    /**
     * 标识长按引导是否已经触发完成.
     */
    @Expose
    @SerializedName("longClickGuideCompleted")
    private boolean longClickGuideCompleted = false;

    /**
     * 上次点击的悬浮球ID.
     */
    @Expose
    @SerializedName("lastClickBallId")
    private String lastClickBallId;

    /**
     * Set only by a long press while the guide is not completed; once true, the resume check stops
     * showing the guide.
     */
    @Expose
    @SerializedName("hasLongClickBall")
    private boolean hasLongClickBall = false;

    public String getLastClickBallId() {
        return lastClickBallId;
    }

    public boolean isHasLongClickBall() {
        return hasLongClickBall;
    }

    public boolean isLongClickGuideCompleted() {
        return longClickGuideCompleted;
    }

    public void setHasLongClickBall(boolean hasLongClickBall) {
        this.hasLongClickBall = hasLongClickBall;
    }

    public void setLastClickBallId(String lastClickBallId) {
        this.lastClickBallId = lastClickBallId;
    }

    public void setLongClickGuideCompleted(boolean longClickGuideCompleted) {
        this.longClickGuideCompleted = longClickGuideCompleted;
    }

    @Override
    public String toString() {
        return "LongClickGuideParams{" +
                "longClickGuideCompleted=" + longClickGuideCompleted +
                ", lastClickBallId=" + lastClickBallId +
                ", hasLongClickBall=" + hasLongClickBall +
                '}';
    }
}
