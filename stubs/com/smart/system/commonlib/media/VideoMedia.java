// Replacement for the maker's commonlib, written for this project.
package com.smart.system.commonlib.media;

/** One video file of the device's media store. */
public class VideoMedia {
    private final String path;
    private final String title;

    public VideoMedia(String path, String title) {
        this.path = path;
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "VideoMedia{" + title + ", " + path + '}';
    }
}
