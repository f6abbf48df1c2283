/*
 * Reports activation events to the server. Each public upload method picks a numeric type and
 * hands it to sendUpload, which builds a JSON body, signs it with a timestamp and posts it
 * synchronously. uploadActive uses type 1, uploadOnLaunch uses 101, and uploadForDay maps days 1
 * to 7 to types 2 to 8 through toUploadType. The outcome comes back as an UploadResult carrying
 * the network error code.
 */
package com.smart.app.jijia.xin.light.worldStory.analysis.uploadactive;

import androidx.annotation.IntRange;
import androidx.annotation.WorkerThread;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.detail.UniqueId;
import com.smart.app.jijia.xin.light.worldStory.network.reward.ActiveUploadService;
import com.smart.system.commonlib.analysis.ErrorCodes;
import com.smart.system.commonlib.bean.NetResult;
import com.smart.system.commonlib.network.ApiClient;
import com.smart.system.commonlib.network.JsonResult;
import com.smart.system.commonlib.network.RequestExecutor;
import com.smart.system.commonlib.network.RequestParams;
import com.smart.system.commonlib.util.SignUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UploadBehaviorImpl implements UploadBehavior {

    /**
     * 上报用户的激活信息
     */
    @WorkerThread
    private UploadResult sendUpload(UniqueId uniqueId, int type) {
        // One timestamp feeds the body, the signature input and the timestamp header, so all three
        // match within a request.
        long time = System.currentTimeMillis();
        String jsonBody = ActiveUploadService.buildBody(type, uniqueId, time);
        DebugLogUtil.e("UploadBehaviorJiJiaImpl", "body:%s", jsonBody);
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), jsonBody);

        Map<String, String> headerMap = new HashMap<>();
        // The signed text is the JSON body with the decimal timestamp appended, so for time 1234
        // it ends in 1234. The header carries the signature in lower case.
        String signResult = SignUtil.sign(jsonBody + time);
        headerMap.put("signature", signResult.toLowerCase());
        headerMap.put("timestamp", String.valueOf(time));
        NetResult response = RequestExecutor.execute(ApiClient.service.post(headerMap, body, RequestParams.build(time, null)));
        // Success needs all three checks: a SUCCESS error code, non-null data and a JsonResult
        // that reports success. Otherwise success is false but the error code is still passed on,
        // so a SUCCESS code paired with false means the data was missing or not successful.
        if ((response.getError() == ErrorCodes.SUCCESS && response.getData() != null
                && ((JsonResult) response.getData()).isSuccessful())) {
            return new UploadResult(true, response.getError());
        }
        return new UploadResult(false, response.getError());
    }

    @Override
    public UploadResult uploadActive(UniqueId uniqueId) {
        return sendUpload(uniqueId, 1);
    }

    @Override
    public UploadResult uploadForDay(@IntRange(from = 1, to = 7) int day, UniqueId uniqueId) {
        return sendUpload(uniqueId, toUploadType(day));
    }

    @Override
    public UploadResult uploadOnLaunch(UniqueId uniqueId) {
        return sendUpload(uniqueId, 101);
    }

    /**
     * Adds one to the day: day 1 gives 2 and day 7 gives 8. Any value outside 1 to 7 returns 0.
     */
    private int toUploadType(@IntRange(from = 1, to = 7) int day) {
        switch (day) {
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            case 7:
                return 8;
            default:
                return 0;
        }
    }

    @Override
    public boolean isVersionSupported(long versionCode) {
        // The threshold is inclusive: 10000003 passes and 10000002 does not.
        return versionCode >= 10000003L;
    }
}
