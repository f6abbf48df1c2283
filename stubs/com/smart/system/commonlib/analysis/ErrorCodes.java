// Replacement for the maker's commonlib, written for this project.
package com.smart.system.commonlib.analysis;

public class ErrorCodes {
    public static final ErrorCode SUCCESS = new ErrorCode("0", "success");
    public static final ErrorCode NETWORK_ERROR = new ErrorCode("net_error", "request failed");
    public static final ErrorCode PARSE_ERROR = new ErrorCode("parse_error", "bad response body");

    public static ErrorCode httpError(int status) {
        return new ErrorCode("http_" + status, "http status " + status);
    }
}
