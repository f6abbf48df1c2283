/*
 * Receives the outcome of a WeChat login as either an auth code or an error message.
 */
package com.smart.app.jijia.xin.light.worldStory.wx;

public interface OnAuthListener {
    void onAuthSuccess(String code);
    void onAuthError(String errorMsg);
}
