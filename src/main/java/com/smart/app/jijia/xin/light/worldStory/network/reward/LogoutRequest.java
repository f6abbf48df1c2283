/*
 * Posts to the logout path with no parameters of its own. The reply is read as a JsonResult2 whose
 * payload is a Boolean.
 */
package com.smart.app.jijia.xin.light.worldStory.network.reward;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.smart.app.jijia.xin.light.worldStory.network.HttpClient;
import com.smart.app.jijia.xin.light.worldStory.network.NetException;
import com.smart.app.jijia.xin.light.worldStory.network.resp.JsonResult2;

/**
 * Ends the current login (the token in the Authorization header).
 */
public class LogoutRequest extends CommonParamRequest<JsonResult2<Boolean>> {

    public LogoutRequest() {
    }

    @NonNull
    @Override
    protected String getUrl() {
        return getBaseUrl() + "/api/reward/user/logout.do?";
    }

    @Override
    protected JsonResult2<Boolean> parseResponse(@NonNull HttpClient.HttpResponse response) throws NetException {
        // The TypeToken keeps Boolean as the payload type, so Gson does not fall back to an
        // untyped JsonResult2 whose data it cannot type.
        return parseJson(response, new TypeToken<JsonResult2<Boolean>>() {}.getType());
    }
}
