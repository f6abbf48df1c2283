/*
 * Reports task progress. bizType and num go in as parameters, and the reply is a JsonResult2 with
 * a Void payload, so it carries no data to read.
 */
package com.smart.app.jijia.xin.light.worldStory.network.reward;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.smart.app.jijia.xin.light.worldStory.network.HttpClient;
import com.smart.app.jijia.xin.light.worldStory.network.NetException;
import com.smart.app.jijia.xin.light.worldStory.network.resp.JsonResult2;

/**
 * Reports progress of the task of type num; bizType carries the user secret.
 */
public class TaskReportRequest extends CommonParamRequest<JsonResult2<Void>> {

    /**
     * Both values are sent under the same names as the arguments and are not checked here.
     */
    public TaskReportRequest(String bizType, int num) {
        addParam("bizType", bizType);
        addParam("num", num);
    }

    @NonNull
    @Override
    protected String getUrl() {
        return getBaseUrl() + "/api/reward/task/report.do?";
    }

    @Override
    protected JsonResult2<Void> parseResponse(@NonNull HttpClient.HttpResponse response) throws NetException {
        return parseJson(response, new TypeToken<JsonResult2<Void>>() {}.getType());
    }
}
