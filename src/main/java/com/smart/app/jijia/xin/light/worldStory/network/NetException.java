/*
 * Carries a numeric failure kind and, for HTTP status failures, the status code; the one-argument
 * constructor sets the status to 0. HttpClient throws kinds 1, 2 and 4, which ApiClient maps to
 * ResultCodes.
 */
package com.smart.app.jijia.xin.light.worldStory.network;

public class NetException extends Exception {
    private int errorCode;
    private int httpStatusCode;

    public NetException(int errorCode){
        this(errorCode, 0);
    }

    public NetException(int errorCode, int httpStatusCode) {
        this.errorCode = errorCode;
        this.httpStatusCode = httpStatusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    @Override
    public String toString() {
        return "NetException{" +
                "errorCode=" + errorCode +
                ", httpStatusCode='" + httpStatusCode + '\'' +
                '}';
    }
}
