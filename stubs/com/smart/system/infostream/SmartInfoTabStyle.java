/*
 * Replacement (maker SDK, not served): the style of the feed's channel tabs. The feed of this
 * replacement has a single channel and shows no tabs, so the style is accepted and not drawn.
 */
package com.smart.system.infostream;

import android.graphics.drawable.Drawable;

public class SmartInfoTabStyle {
    public static SmartInfoTabStyle obtain() {
        return new SmartInfoTabStyle();
    }

    public SmartInfoTabStyle setTabBackgroundDrawable(Drawable drawable) {
        return this;
    }

    public SmartInfoTabStyle setTabTxtColor(int color) {
        return this;
    }

    public SmartInfoTabStyle setTabTxtSelectColor(int color) {
        return this;
    }

    public SmartInfoTabStyle setTabTxtBold(boolean bold) {
        return this;
    }

    public SmartInfoTabStyle setTabTxtSelectBold(boolean bold) {
        return this;
    }

    public SmartInfoTabStyle setTabGravity(int gravity) {
        return this;
    }

    public SmartInfoTabStyle setTabFixed(boolean fixed) {
        return this;
    }

    public SmartInfoTabStyle setIndicatorEnable(boolean enable) {
        return this;
    }

    public SmartInfoTabStyle setTabTxtSelectScale(float scale) {
        return this;
    }

    public SmartInfoTabStyle setSupportBtnSetting(boolean support) {
        return this;
    }
}
