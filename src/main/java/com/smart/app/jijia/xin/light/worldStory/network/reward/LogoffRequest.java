/*
 * Sends the account-deletion call. It adds no parameters of its own and reads the reply as a
 * JsonResult2 with a Boolean payload.
 */
package com.smart.app.jijia.xin.light.worldStory.network.reward;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.smart.app.jijia.xin.light.worldStory.network.HttpClient;
import com.smart.app.jijia.xin.light.worldStory.network.NetException;
import com.smart.app.jijia.xin.light.worldStory.network.resp.JsonResult2;

/**
 * Deletes the account of the current login.
 */
public class LogoffRequest extends CommonParamRequest<JsonResult2<Boolean>> {

    public LogoffRequest() {
    }

    @NonNull
    @Override
    protected String getUrl() {
        return getBaseUrl() + "/api/reward/user/logoff.do?";
    }

    @Override
    protected JsonResult2<Boolean> parseResponse(@NonNull HttpClient.HttpResponse response) throws NetException {
        // The TypeToken keeps Boolean as the payload type. A JsonResult2 can also be built with
        // null data, so callers must allow for a missing value as well as true or false.
        return parseJson(response, new TypeToken<JsonResult2<Boolean>>() {}.getType());
    }
}
