/*
 * Immutable pair of a numeric result code and its message text.
 */
package com.smart.app.jijia.xin.light.worldStory.entity;

public class ResultCode {
    public final int code;
    public final String message;

    public ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
