/*
 * Logs in. The constructor adds code, mode and inviter as parameters, getUrl adds the login path
 * to the base URL, and the reply is read as a JsonResult2 holding LoginInfo.
 */
package com.smart.app.jijia.xin.light.worldStory.network.reward;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.smart.app.jijia.xin.light.worldStory.entity.LoginInfo;
import com.smart.app.jijia.xin.light.worldStory.network.HttpClient;
import com.smart.app.jijia.xin.light.worldStory.network.NetException;
import com.smart.app.jijia.xin.light.worldStory.network.resp.JsonResult2;

/**
 * Login: mode 0 is a visitor, mode 1 WeChat with the auth code; the inviter is the token of the login it replaces.
 */
public class LoginRequest extends CommonParamRequest<JsonResult2<LoginInfo>> {

    /**
     * inviterId is sent under the key "inviter", so the wire name and the Java argument name
     * differ.
     */
    public LoginRequest(String code, int mode, String inviterId) {
        addParam("code", code);
        addParam("mode", mode);
        addParam("inviter", inviterId);
    }

    @NonNull
    @Override
    protected String getUrl() {
        return getBaseUrl() + "/api/reward/user/login.do?";
    }

    @Override
    protected JsonResult2<LoginInfo> parseResponse(@NonNull HttpClient.HttpResponse response) throws NetException {
        // A TypeToken is needed here because a plain class literal would lose the LoginInfo
        // payload type to erasure.
        return parseJson(response, new TypeToken<JsonResult2<LoginInfo>>() {}.getType());
    }
}
