// Replacement for the maker's commonlib, written for this project.
package com.smart.system.commonlib.analysis;

/** The outcome of one request; the shared ones are in ErrorCodes and are compared by identity. */
public class ErrorCode extends ErrorInfo {

    public ErrorCode(String code, String message) {
        super(code, message);
    }
}
