/*
 * Asks the server for the automatic reward. The user id, probability, num and numLimit go in as
 * parameters, and the reply is read as a JsonResult2 holding an AutoReward.
 */
package com.smart.app.jijia.xin.light.worldStory.network.reward;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.smart.app.jijia.xin.light.worldStory.entity.AutoReward;
import com.smart.app.jijia.xin.light.worldStory.network.HttpClient;
import com.smart.app.jijia.xin.light.worldStory.network.NetException;
import com.smart.app.jijia.xin.light.worldStory.network.resp.JsonResult2;

/**
 * Asks for the automatic cash reward after a read or a video: day, order and type of the request.
 */
public class VideoCheckRequest extends CommonParamRequest<JsonResult2<AutoReward>> {

    /**
     * The four values are sent as given, under their argument names. probability and the two
     * counts are plain ints, so nothing here keeps num within numLimit.
     */
    public VideoCheckRequest(String userId, int probability, int num, int numLimit) {
        addParam("userId", userId);
        addParam("probability", probability);
        addParam("num", num);
        addParam("numLimit", numLimit);
    }

    @NonNull
    @Override
    protected String getUrl() {
        return getBaseUrl() + "/api/reward/video/check.do?";
    }

    @Override
    protected JsonResult2<AutoReward> parseResponse(@NonNull HttpClient.HttpResponse response) throws NetException {
        // The TypeToken carries AutoReward through erasure, so the payload is built as that type.
        return parseJson(response, new TypeToken<JsonResult2<AutoReward>>() {}.getType());
    }
}
