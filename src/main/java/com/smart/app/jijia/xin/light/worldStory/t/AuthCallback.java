package com.smart.app.jijia.xin.light.worldStory.t;

/**
 * Each login reports through at most one of these methods; the manager drops the callback after
 * calling it.
 */
public interface AuthCallback {

    /**
     * 授权成功回调
     * @param code 授权码
     */

    void onAuthSuccess(String code);

    /**
     * 授权失败回调
     * @param errorMsg 错误信息
     */
    void onAuthFailed(String errorMsg);
}
