/*
 * Generic response envelope: Gson fills a numeric status code, a message, and a payload of the
 * type argument from the code, message and data keys.
 */
package com.smart.app.jijia.xin.light.worldStory.network.resp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JsonResult2<T> {

    @Expose
    @SerializedName("code")
    public int code;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("data")
    public T data;

    /**
     * Sets only data, leaving code at 0 and message null.
     */
    public JsonResult2(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "JsonResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    public JsonResult2() {
    }
}
