/*
 * Holds the app's server configuration as a process-wide singleton, seeded from a JSON copy in
 * LocalStore and refreshed over the network. init loads the cached copy and starts a background
 * fetch when the cache is default or is from an earlier day. getCfgAsync answers callers at once,
 * joins a fetch already in flight through a one-shot listener, or starts a new one. Each fetch
 * runs on a fresh thread in requestCfg, and its result is posted to the main looper, where the
 * completion callback replaces cfg, clears isRequestingCfg and notifies listeners.
 */
package com.smart.app.jijia.xin.light.worldStory;

import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.smart.app.jijia.xin.light.worldStory.network.NetException;
import com.smart.app.jijia.xin.light.worldStory.network.resp.CfgGetResponse;
import com.smart.app.jijia.xin.light.worldStory.network.service.CfgService;
import com.smart.app.jijia.xin.light.worldStory.utils.NetWorkUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.TimeUtils;
import com.smart.system.commonlib.Callback;

import java.util.ArrayList;

public class SerCfgManager {
    private static String TAG = "SerCfgManager";
    private static SerCfgManager INSTANCE = new SerCfgManager();
    private boolean isInitialized = false;
    /**
     * True from the start of a fetch until its main-thread callback runs; it lets getCfgAsync
     * attach to the running fetch instead of issuing a second request.
     */
    private boolean isRequestingCfg = false;
    private CfgGetResponse cfg = new CfgGetResponse(true);
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ArrayList<CfgChangedListener> listeners = new ArrayList<>();

    public static class CfgRequestCallback extends Callback<CfgGetResponse> {
        @Override
        public void call(@Nullable CfgGetResponse cfg) {
            onCfgResult(cfg, 0);
        }

        // cause=0 成功, cause=1 无网络
        public void onCfgResult(CfgGetResponse cfg, int cause) {
            // The base version always throws, so every subclass must override onCfgResult.
            // call routes a finished request here with cause 0.
            throw new NullPointerException();
        }

        /**
         * Called before waiting on a network fetch, both when getCfgAsync starts one and when it
         * joins one already running; the cached-result and no-network paths skip it.
         */
        public void onRequestStart() {

        }
    }

    private SerCfgManager() {

    }

    public static SerCfgManager getInstance() {
        return INSTANCE;
    }

    /**
     * Runs on the worker thread started by requestCfgInBackground; each of its three branches sets
     * f's argument and posts f to the main handler, carrying fetched data, a default response or
     * null.
     */
    private void requestCfg(Callback<CfgGetResponse> f, boolean useDefault) {
        CfgGetResponse data = null;
        try {
            CfgService service = new CfgService();
            data = service.request();
        } catch (NetException e) {
            DebugLogUtil.d(TAG, "reqCfgAsync NetException " + e);
        }
        // A successful response is saved as JSON together with the current time; init reads both
        // on the next launch to reuse the config and to decide whether a new day calls for a
        // refresh.
        if (data != null) {
            String cfgContent = CfgGetResponse.toJsonString(data);
            LocalStore.putString("crystal_ball_from_ser", cfgContent);
            LocalStore.putLong("last_req_crystal_ball_time", System.currentTimeMillis());

            f.setArg(data);
            mainHandler.post(f);
        } else if (useDefault) {
            String defaultContent = "{\n" +
                    "  \"isDefault\": true,\n" +
                    "  \"cfg\": {\n" +
                    "    \"qq\": \"100000001\",\n" +
                    "    \"qqKey\": \"YOUR_QQ_KEY\"\n" +
                    "  }\n" +
                    "}";
            CfgGetResponse defaultData = CfgGetResponse.parseJson(defaultContent);

            f.setArg(defaultData);
            mainHandler.post(f);
        } else {
            // Posting null signals failure; both completion callbacks then keep the existing cfg
            // and still notify listeners with it.
            f.setArg(null);
            mainHandler.post(f);
        }
    }

    private void notifyListeners(CfgGetResponse cfg) {
        // Iterating a snapshot is needed because the one-shot listener in getCfgAsync calls
        // removeListener inside onCfgChanged, which would break a loop over the live list.
        ArrayList<CfgChangedListener> listeners = new ArrayList<>(this.listeners);
        for (CfgChangedListener listener : listeners) {
            listener.onCfgChanged(cfg);
        }
    }

    private void requestCfgInBackground(boolean useDefault, Callback<CfgGetResponse> f) {
        new Thread(() -> {
            requestCfg(f, useDefault);
        }).start();
    }

    /**
     * Null and already-registered listeners are ignored, so one instance is notified at most once
     * per change.
     */
    public void addListener(CfgChangedListener listener) {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @NonNull
    public CfgGetResponse getCfg() {
        return cfg;
    }

    /**
     * Checks run in order: a non-default cfg is returned synchronously with cause 0, an in-flight
     * fetch is joined, no network returns the current default cfg with cause 1, otherwise a new
     * fetch starts. Example: a first call made offline yields onCfgResult(cfg, 1) with no
     * onRequestStart.
     */
    public void getCfgAsync(@Nullable CfgRequestCallback callback) {
        DebugLogUtil.d(TAG, "getCfg:" + cfg + ", mIsRequestingCfg:" + isRequestingCfg);
        if (cfg != null && !cfg.isDefault()) {
            if (callback != null) {
                callback.onCfgResult(cfg, 0);
            }
            return;
        }


        if (isRequestingCfg) {
            DebugLogUtil.d(TAG, "getCfg 已经在请求数据");
            if (callback != null) {
                callback.onRequestStart();
            }
            // The listener removes itself before forwarding, so a result from any later fetch does
            // not reach this callback again.
            addListener(new CfgChangedListener() {
                @Override
                public void onCfgChanged(@Nullable CfgGetResponse cfg) {
                    DebugLogUtil.d(TAG, "getCfg onCfgChanged");
                    removeListener(this);
                    if (callback != null) {
                        callback.onCfgResult(cfg, 0);
                    }
                }
            });
            return;
        }
        if (!NetWorkUtils.isNetworkAvailable(MyApplication.getContext())) {
            DebugLogUtil.d(TAG, "getCfg 无网络");
            if (callback != null) {
                callback.onCfgResult(cfg, 1);
            }
            return;
        }

        DebugLogUtil.d(TAG, "getCfg 开始请求...");
        if (callback != null) {
            callback.onRequestStart();
        }
        // Set before the thread starts, so a second getCfgAsync call made before the result
        // arrives takes the join branch above.
        isRequestingCfg = true;
        CfgRequestCallback finalCallback = callback;
        Callback<CfgGetResponse> f = new Callback<CfgGetResponse>() {
            @Override
            public void call(@Nullable CfgGetResponse cfgGetResponse) {
                DebugLogUtil.d(TAG, "getCfg 请求结束 " + cfgGetResponse);
                // Listeners, including callers that joined this fetch, are notified before
                // finalCallback receives the result.
                isRequestingCfg = false;
                if (cfgGetResponse != null) {
                    cfg = cfgGetResponse;
                }
                notifyListeners(cfg);
                if (finalCallback != null) {
                    finalCallback.onCfgResult(cfg, 0);
                }
            }
        };
        // useDefault is true here, so a failed fetch delivers a default response rather than null.
        requestCfgInBackground(true, f);
    }


    /**
     * Runs only once; later calls return at once. Example: if the config was last fetched
     * yesterday and the network is up, changeDay is true, so the cached copy is used now and
     * replaced when the fetch completes.
     */
    public void init() {
        if (isInitialized) {
            return;
        }

        isInitialized = true;
        String cfgContent = LocalStore.getString("crystal_ball_from_ser", null);
        long lastReqCrystalBallTime = LocalStore.getLong("last_req_crystal_ball_time", 0);
        boolean changeDay = TimeUtils.isDayChanged(lastReqCrystalBallTime, System.currentTimeMillis());
        if (!TextUtils.isEmpty(cfgContent)) {
            CfgGetResponse cfgGetResponse = CfgGetResponse.parseJson(cfgContent);
            if (cfgGetResponse != null) {
                cfg = cfgGetResponse;
            }
        }
        // A refresh starts only when the network is available; otherwise the cached or initial cfg
        // stays in place.
        if ((cfg == null || changeDay || cfg.isDefault()) && NetWorkUtils.isNetworkAvailable(MyApplication.getContext())) {
            isRequestingCfg = true;
            DebugLogUtil.d(TAG, "init 开始请求...");
            Callback<CfgGetResponse> f = new Callback<CfgGetResponse>() {
                @Override
                public void call(@Nullable CfgGetResponse cfgGetResponse) {
                    // No single caller waits on this fetch; code that cares about the result
                    // learns of it through the listeners.
                    isRequestingCfg = false;
                    DebugLogUtil.d(TAG, "init 请求结束 " + cfgGetResponse);
                    if (cfgGetResponse != null) {
                        cfg = cfgGetResponse;
                    }
                    notifyListeners(cfg);
                }
            };
            requestCfgInBackground(cfg == null, f);
        }
    }

    public static interface CfgChangedListener {
        void onCfgChanged(@Nullable CfgGetResponse cfg);
    }

    /**
     * Returns false when cfg is null; otherwise it reads the minors-mode flag from the nested
     * config object.
     */
    public boolean isMinorsMode() {
        return cfg != null && cfg.getCfg().isMinorsModeAutoShow();
    }

    public void removeListener(CfgChangedListener listener) {
        listeners.remove(listener);
    }
}
