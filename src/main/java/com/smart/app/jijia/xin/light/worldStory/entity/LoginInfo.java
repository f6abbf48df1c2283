package com.smart.app.jijia.xin.light.worldStory.entity;

/**
 * The login result from the server, saved as JSON under "login_info".
 */
public class LoginInfo {
    /** 0 游客, 1 微信 */
    public int loginMode;
    private String token;
    private String userId;
    private String loginScene;

    public LoginInfo(String token, int loginMode) {
        this.token = token;
        this.loginMode = loginMode;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public void setLoginScene(String loginScene) {
        this.loginScene = loginScene;
    }

    public static String toStringLoginMode(int loginMode) {
        return loginMode == 1 ? "微信" : "游客";
    }

    @Override
    public String toString() {
        return "LoginInfo{loginMode=" + loginMode + ", userId='" + userId + "', loginScene='" + loginScene + "'}";
    }
}
