/*
 * Claims a task's income. The constructor adds every argument as a named parameter, getUrl appends
 * the income path to the inherited base URL, and parseResponse reads the reply as a JsonResult2
 * holding an IncomeInfo.
 */
package com.smart.app.jijia.xin.light.worldStory.network.reward;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.smart.app.jijia.xin.light.worldStory.entity.IncomeInfo;
import com.smart.app.jijia.xin.light.worldStory.network.HttpClient;
import com.smart.app.jijia.xin.light.worldStory.network.NetException;
import com.smart.app.jijia.xin.light.worldStory.network.resp.JsonResult2;

/**
 * Claims the income of a task type: num coins, action coupons, scene the video ad type, amountId the read time.
 */
public class IncomeRequest extends CommonParamRequest<JsonResult2<IncomeInfo>> {

    /**
     * Seven values are added. num, action, scene and amountId are boxed, so a caller can pass null
     * for any of them.
     */
    public IncomeRequest(int type, Integer num, Integer action, Integer scene, Long amountId, String extraAdId, String extraAdSource) {
        addParam("type", type);
        addParam("num", num);
        addParam("action", action);
        addParam("scene", scene);
        addParam("amountId", amountId);
        addParam("extraAdId", extraAdId);
        addParam("extraAdSource", extraAdSource);
    }

    @NonNull
    @Override
    protected String getUrl() {
        return getBaseUrl() + "/api/reward/income/post.do?";
    }

    @Override
    protected JsonResult2<IncomeInfo> parseResponse(@NonNull HttpClient.HttpResponse response) throws NetException {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson builds an
        // IncomeInfo inside the JsonResult2 instead of losing that type argument to erasure.
        return parseJson(response, new TypeToken<JsonResult2<IncomeInfo>>() {}.getType());
    }
}
