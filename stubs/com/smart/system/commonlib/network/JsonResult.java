// Replacement for the maker's commonlib, written for this project.
package com.smart.system.commonlib.network;

/** The server's envelope {code, message, data}; code 0 is success. */
public class JsonResult<T> {
    private int code = -1;
    private String message;
    private T data;

    public boolean isSuccessful() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "JsonResult{code=" + code + ", message=" + message + ", data=" + data + '}';
    }
}
