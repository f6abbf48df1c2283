// Replacement for the maker's commonlib, written for this project.
package com.smart.system.commonlib.analysis;

public class ErrorInfo {
    public final String code;
    public final String message;

    public ErrorInfo(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ":" + message;
    }
}
