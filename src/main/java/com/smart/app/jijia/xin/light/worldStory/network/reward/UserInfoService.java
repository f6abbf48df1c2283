/*
 * Builds the request for the reward user-info endpoint and parses its reply. The constructor fills
 * this instance's header list with the login token and the inherited timestamp. It also adds first
 * and scene to the inherited params list, so all of these are fixed once the object is created.
 * parseResponse turns a successful body into a JsonResult2 of UserInfo and reports parse failures
 * as NetException.
 */
package com.smart.app.jijia.xin.light.worldStory.network.reward;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.smart.app.jijia.xin.light.worldStory.entity.UserInfo;
import com.smart.app.jijia.xin.light.worldStory.network.HttpClient;
import com.smart.app.jijia.xin.light.worldStory.network.NetException;
import com.smart.app.jijia.xin.light.worldStory.network.resp.JsonResult2;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserInfoService extends CommonParamRequest<JsonResult2<UserInfo>> {
    private List<NameValuePair> headers = new ArrayList<>();

    /**
     * The token is read once here, so a token change after construction does not reach this
     * request. first is sent as "1" or "0".
     */
    public UserInfoService(String scene, boolean first) {
        headers.add(new BasicNameValuePair("Authorization", DataModel.getLoginModel().getToken()));
        headers.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
        params.add(new BasicNameValuePair("first", first ? "1" : "0"));
        params.add(new BasicNameValuePair("scene", String.valueOf(sceneCode(scene))));
    }

    /**
     * 获取场景代码
     */
    private int sceneCode(String scene) {
        // Calling equals on the literal means a null scene returns 0 without throwing; every other
        // value also maps to 0.
        if ("auto_reward_not_logged_in".equals(scene)) {
            return 1;
        }

        return 0;
    }

    /**
     * 请求头
     */
    @Override
    protected @Nullable List<NameValuePair> getHeaders() {
        return headers;
    }


    /**
     * 获取接口地址
     */
    @Override
    protected @NonNull
    String getUrl() {
        return getBaseUrl() + "/api/reward/user/info.do?";
    }

    @Override
    protected JsonResult2<UserInfo> parseResponse(@NonNull HttpClient.HttpResponse response) throws NetException {
        if (response.success) {
            try {
                // The anonymous TypeToken subclass keeps the generic argument, so data is built as
                // UserInfo rather than a generic map.
                Type jsonType = new TypeToken<JsonResult2<UserInfo>>() {}.getType();
                return CommonUtils.fromJsonType(response.body, jsonType);
            } catch (Exception e) {
                Log.d("UserInfoService", "parserJson", e);
                // Any parse exception becomes a NetException with code 5. The cause is only
                // logged.
                throw new NetException(5);
            }
        }

        // An unsuccessful response returns null rather than throwing, so callers must handle null.
        return null;
    }
}
