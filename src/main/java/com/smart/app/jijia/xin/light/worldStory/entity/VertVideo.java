/*
 * Holds the playback state of one vertical video. fromMap fills only contentId, duration and
 * progress from a loosely typed map. The remaining public fields keep their defaults until they
 * are assigned elsewhere.
 */
package com.smart.app.jijia.xin.light.worldStory.entity;

import java.util.Map;

public class VertVideo {
    public long duration; // 单位：毫秒
    public long progress; // 单位：毫秒
    public String contentId;  // 内容ID
    public boolean moreThan10s; // 是否已经播放超过10s
    public long progressOfTimer;
    public int playState;
    public long startPlayTime;

    /**
     * Each value is copied only when it has the exact expected runtime type, so a missing key, or
     * for example a Long or Double under vduration, leaves that field at 0. Seconds become
     * milliseconds: vduration 15 gives a duration of 15000. Multiplying by 1000L does the
     * arithmetic in long.
     */
    public final static VertVideo fromMap(Map<String, Object> map) {
        VertVideo vertVideo = new VertVideo();
        Object contentId = map.get("contentId");
        if (contentId instanceof String) {
            vertVideo.contentId = (String) contentId;
        }

        Object duration = map.get("vduration");
        if (duration instanceof Integer) {
            vertVideo.duration = 1000L * ((Integer) duration);
        }

        Object progress = map.get("vprogress");
        if (progress instanceof Integer) {
            vertVideo.progress = 1000L * ((Integer) progress);
        }

        return vertVideo;
    }


    @Override
    public String toString() {
        return "VertVideo{" +
                "duration=" + duration +
                ", progress=" + progress +
                ", contentId='" + contentId + '\'' +
                ", moreThan10s=" + moreThan10s +
                ", progressOfTimer=" + progressOfTimer +
                ", playState=" + playState +
                ", startPlayTime=" + startPlayTime +
                '}';
    }
}
