// Replacement for the maker's commonlib, written for this project.
package com.smart.system.commonlib.bean;

import com.smart.system.commonlib.analysis.ErrorCode;

/** The outcome of a request: ErrorCodes.SUCCESS with the parsed body, or the error and no data. */
public class NetResult {
    private final ErrorCode error;
    private final Object data;

    public NetResult(ErrorCode error, Object data) {
        this.error = error;
        this.data = data;
    }

    public ErrorCode getError() {
        return error;
    }

    public Object getData() {
        return data;
    }
}
