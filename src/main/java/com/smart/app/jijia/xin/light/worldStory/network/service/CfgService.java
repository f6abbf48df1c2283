/*
 * Fetches the app config. Unlike the reward requests it exposes its own request method, which runs
 * the inherited get and returns the parsed CfgGetResponse.
 */
package com.smart.app.jijia.xin.light.worldStory.network.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.network.HttpClient;
import com.smart.app.jijia.xin.light.worldStory.network.NetException;
import com.smart.app.jijia.xin.light.worldStory.network.resp.CfgGetResponse;
import com.smart.app.jijia.xin.light.worldStory.network.reward.CommonParamRequest;

/**
 * Fetches the app config (settings rows, floating balls, minors prompt, CPS entries).
 */
public class CfgService extends CommonParamRequest<CfgGetResponse> {

    /**
     * Delegates to the inherited get and may return null. A failure surfaces as NetException
     * rather than as a null result.
     */
    @Nullable
    public CfgGetResponse request() throws NetException {
        return get();
    }

    @NonNull
    @Override
    protected String getUrl() {
        return getBaseUrl() + "/api/reward/cfg/get.do?";
    }

    @Override
    protected CfgGetResponse parseResponse(@NonNull HttpClient.HttpResponse response) throws NetException {
        // CfgGetResponse is not generic, so a class literal is enough here, where the reward
        // requests need a TypeToken.
        return parseJson(response, CfgGetResponse.class);
    }
}
