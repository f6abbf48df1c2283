// Replacement for the maker's commonlib, written for this project.
package com.smart.system.commonlib.network;

import android.util.Log;

import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.smart.system.commonlib.analysis.ErrorCodes;
import com.smart.system.commonlib.bean.NetResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestExecutor {
    private static final String TAG = "RequestExecutor";
    private static final Gson GSON = new Gson();

    /** Runs the call and waits: success carries the body read as a JsonResult. */
    @WorkerThread
    public static NetResult execute(Call call) {
        try (Response response = call.execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                Log.w(TAG, call.request().url().encodedPath() + " status " + response.code());
                return new NetResult(ErrorCodes.httpError(response.code()), null);
            }
            JsonResult<?> result = GSON.fromJson(body.string(), JsonResult.class);
            return result != null ? new NetResult(ErrorCodes.SUCCESS, result) : new NetResult(ErrorCodes.PARSE_ERROR, null);
        } catch (IOException e) {
            Log.w(TAG, call.request().url().encodedPath() + ": " + e);
            return new NetResult(ErrorCodes.NETWORK_ERROR, null);
        } catch (JsonParseException e) {
            return new NetResult(ErrorCodes.PARSE_ERROR, null);
        }
    }
}
