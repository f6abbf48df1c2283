package com.smart.app.jijia.xin.light.worldStory.network.reward;

import com.google.gson.JsonObject;
import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.detail.UniqueId;

/**
 * Body of the activation and retention uploads (type 1 activation, 2..8 day 1..7, 101 launch),
 * sent by the SDK's transport with a signature over body and time.
 */
public class ActiveUploadService {

    public static String buildBody(int type, UniqueId uniqueId, long time) {
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        body.addProperty("imei", uniqueId.imei);
        body.addProperty("oaid", uniqueId.oaid);
        body.addProperty("time", time);
        body.addProperty("pkg", MyApplication.getContext().getPackageName());
        body.addProperty("ch", MyApplication.getChannel());
        return body.toString();
    }
}
