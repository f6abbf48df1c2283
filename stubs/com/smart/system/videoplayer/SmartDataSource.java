/*
 * Replacement (maker SDK, not served): what the player plays: a URI, its title and where to start.
 */
package com.smart.system.videoplayer;

public class SmartDataSource {
    final String url;
    final String title;
    long playPosition;

    public SmartDataSource(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public void setPlayPosition(long playPosition) {
        this.playPosition = playPosition;
    }
}
