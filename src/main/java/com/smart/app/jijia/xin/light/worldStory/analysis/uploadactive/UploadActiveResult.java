package com.smart.app.jijia.xin.light.worldStory.analysis.uploadactive;

/**
 * Outcome of an activation upload as the analytics events report it.
 */
public class UploadActiveResult {
    public boolean success;
    /** the server's code */
    public int retCode;
    public String errorCode;
}
