/*
 * Receives the login and logout notices that LoginModel sends.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.login;

public interface LoginListener {
    void onLogin();
    void onLogout();
}
