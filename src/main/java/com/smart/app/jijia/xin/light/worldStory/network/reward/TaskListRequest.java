/*
 * Fetches the task list without extra parameters. The reply is read as a JsonResult2 holding one
 * TaskInfo, the same shape TaskInfoModel receives and merges with its local record.
 */
package com.smart.app.jijia.xin.light.worldStory.network.reward;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskInfo;
import com.smart.app.jijia.xin.light.worldStory.network.HttpClient;
import com.smart.app.jijia.xin.light.worldStory.network.NetException;
import com.smart.app.jijia.xin.light.worldStory.network.resp.JsonResult2;

/**
 * The day's task list with each task's progress and state.
 */
public class TaskListRequest extends CommonParamRequest<JsonResult2<TaskInfo>> {

    public TaskListRequest() {
    }

    @NonNull
    @Override
    protected String getUrl() {
        return getBaseUrl() + "/api/reward/task/list.do?";
    }

    @Override
    protected JsonResult2<TaskInfo> parseResponse(@NonNull HttpClient.HttpResponse response) throws NetException {
        // The payload is a single TaskInfo, not a list. Each task is a field of it, such as signIn
        // or threeMeals.
        return parseJson(response, new TypeToken<JsonResult2<TaskInfo>>() {}.getType());
    }
}
