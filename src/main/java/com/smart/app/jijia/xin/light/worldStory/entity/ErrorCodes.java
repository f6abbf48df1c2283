/*
 * Declares fixed ResultCode constants, each pairing a numeric code with a short text tag. As
 * interface fields they are implicitly public static final, and the three http_ tags share the
 * 1010xx range.
 */
package com.smart.app.jijia.xin.light.worldStory.entity;

public interface ErrorCodes {
    ResultCode nullError = new ResultCode(0, "null");
    ResultCode unknownError = new ResultCode(100000, "unknown");
    ResultCode loginInfoError = new ResultCode(100001, "login_info_error");
    ResultCode deviceInfoError = new ResultCode(100002, "device_info_error");
    ResultCode deviceTimeError = new ResultCode(100003, "device_time_error");
    ResultCode httpReqError = new ResultCode(101000, "http_req_error");
    ResultCode httpReqTimeout = new ResultCode(101001, "http_req_timeout");
    ResultCode httpJsonError = new ResultCode(101002, "http_json_error");
}
