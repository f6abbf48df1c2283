/*
 * Immutable outcome of one upload: whether the server accepted it, and the network error code,
 * which is set on both success and failure.
 */
package com.smart.app.jijia.xin.light.worldStory.analysis.uploadactive;

public class UploadResult {
    public final boolean success;
    public final com.smart.system.commonlib.analysis.ErrorCode error;

    public UploadResult(boolean success, com.smart.system.commonlib.analysis.ErrorCode error) {
        this.success = success;
        this.error = error;
    }

    @Override
    public String toString() {
        return "UploadResult{" +
                "success=" + success +
                ", error=" + error +
                '}';
    }
}
