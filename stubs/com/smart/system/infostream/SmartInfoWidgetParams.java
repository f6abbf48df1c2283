/*
 * Replacement (maker SDK, not served): how a feed widget is built. The feed has no ads, images or
 * tabs, so the ad padding, image corner and tab style settings are accepted and not used.
 */
package com.smart.system.infostream;

public class SmartInfoWidgetParams {
    boolean darkStyle;
    String posId;
    int dividerStyle;
    Boolean useBaiduNewsDetailPage;
    SmartInfoEventCallback eventCallback;
    boolean pureMode;

    public static SmartInfoWidgetParams obtain() {
        return new SmartInfoWidgetParams();
    }

    public SmartInfoWidgetParams setDarkStyle(boolean darkStyle) {
        this.darkStyle = darkStyle;
        return this;
    }

    public SmartInfoWidgetParams setPosId(String posId) {
        this.posId = posId;
        return this;
    }

    public SmartInfoWidgetParams setSupportAdPadding(boolean support) {
        return this;
    }

    public SmartInfoWidgetParams setImageCornerRadius(int radius) {
        return this;
    }

    /**
     * 0 draws no line between items; any other value a thin grey line.
     */
    public SmartInfoWidgetParams setDividerStyle(int dividerStyle) {
        this.dividerStyle = dividerStyle;
        return this;
    }

    /**
     * True opens items in the web detail page, false in the native one; null leaves it to the
     * feed, which uses the web page.
     */
    public SmartInfoWidgetParams setUseBaiduNewsDetailPage(Boolean use) {
        this.useBaiduNewsDetailPage = use;
        return this;
    }

    public SmartInfoWidgetParams setTabStyle(SmartInfoTabStyle tabStyle) {
        return this;
    }

    public SmartInfoWidgetParams setSmartInfoEventCallback(SmartInfoEventCallback callback) {
        this.eventCallback = callback;
        return this;
    }

    /**
     * The pure feed (pureinfo) opens items in this SDK's own page, not the host's, and is never
     * personalised.
     */
    public SmartInfoWidgetParams setPureMode(boolean pureMode) {
        this.pureMode = pureMode;
        return this;
    }
}
