/*
 * Holds an app-wide configuration bean. It starts from a built-in JSON default and is replaced by
 * an encrypted cached copy or by fresh server results. init loads the cache and starts a
 * background fetch when the cache is unusable or was fetched on another day or app version.
 * getConfigInfoBean lets callers take the current copy or wait for a fetch already in flight.
 * Fetch results pass through requestConfigInfoAsync, which caches them, into mConfigInfoBean and
 * out to every registered OnConfigChangedListener, while mIsRequesting makes later callers join a
 * running request instead of starting another.
 */
package com.smart.system.commonlib.data;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.smart.system.commonlib.DataCache;
import com.smart.system.commonlib.DateUtils;
import com.smart.system.commonlib.FnRunnable;
import com.smart.system.commonlib.GsonUtils;
import com.smart.system.commonlib.Prefs;
import com.smart.system.commonlib.analysis.InfoCode;
import com.smart.system.commonlib.network.Constants;
import com.smart.system.commonlib.network.JsonResult;
import com.smart.system.commonlib.network.ReqResult;
import com.smart.system.commonlib.network.ServiceGenerator;
import com.smart.system.commonlib.util.LogUtil;
import com.smart.system.commonlib.util.NetWorkUtils;
import com.smart.system.commonlib.util.SecretUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 配置信息
 *
 */
public abstract class BaseConfigInfoModel<T extends BaseConfigInfoBean> {
    private static String TAG = "BaseConfigInfoModel";
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NET_DISABLE = 1;
    /**
     * Non-null in this class's code. It starts as the built-in default and is only replaced by
     * non-null beans, so a failed fetch keeps the previous value.
     */
    protected T mConfigInfoBean;
    /**
     * Set before each fetch and cleared in its completion callback. While it is true, callers of
     * getConfigInfoBean wait on a listener instead of sending a new request.
     */
    private boolean mIsRequesting;
    private boolean mInit = false;
    private ArrayList<OnConfigChangedListener<T>> mOnChangedListeners = new ArrayList<>();

    /**
     * getDefaultJson must return valid JSON because it is parsed here, and a parse failure throws
     * IllegalArgumentException. The result is marked default so the model knows no server copy is
     * held yet.
     */
    public BaseConfigInfoModel() {
        BaseConfigInfoBean bean = GsonUtils.fromJsonSafely(getDefaultJson(), getTypeOfT());
        if (bean == null) {
            throw new IllegalArgumentException("内置配置信息解析失败");
        }
        bean.setDefault(true);
        mConfigInfoBean = (T) bean;
        LogUtil.d(TAG, "内置配置信息 %s", bean);
    }

    protected abstract Type getTypeOfT();

    protected abstract String getDefaultJson();

    public static void main(String[] args) {

    }

    @NonNull
    public T getConfigInfoBean() {
        return mConfigInfoBean;
    }

    /**
     * Runs at most once per instance. The string cached under config_info is decrypted using the
     * MD5 package name as the key. A cached non-default bean is adopted at once even if stale, so
     * callers see it while a refresh runs.
     */
    public synchronized void init(Context context) {
        if (mInit) {
            return;
        }
        mInit = true;

        BaseConfigInfoBean bean = GsonUtils.fromJsonSafely(SecretUtils.decrypt(Prefs.getStringPrefs(context, "config_info", null), DataCache.getMd5PackageName(context)), getTypeOfT());
        long currentTimeMillis = System.currentTimeMillis();
        String curVersion = DataCache.getAppVersion(context);
        String curDate = DateUtils.yyyyMMdd.get().format(DateUtils.getCurrentDate());
        LogUtil.d(TAG, "init curDate[%s], curVersion[%s] local config %s", curDate, curVersion, bean);
        if (bean != null && !bean.isDefault()) {
            mConfigInfoBean = (T) bean;
        }

        // 当配置信息无缓存或者缓存不合法 或者 日期发生变化 或者 版本发生变化
        if ((bean == null || bean.isDefault())
                || !curDate.equals(bean.getReqDate())
                || !curVersion.equals(bean.getReqVersion())) {
            // Reached when there is no usable cache, or the cached reqDate is not today's yyyyMMdd
            // string, or its reqVersion differs from the current app version. Without network
            // nothing is requested, and the stale or default bean stays.
            if (NetWorkUtils.isNetworkAvailable(context)) {
                mIsRequesting = true;
                requestConfigInfoAsync(context, curDate, new FnRunnable<T>() {
                    @Override
                    public void call(@Nullable T configInfoBean) {
                        // A null result means the fetch failed and the current bean is kept.
                        // Listeners are still notified so that waiting callers are released.
                        if (configInfoBean != null) {
                            mConfigInfoBean = configInfoBean;
                        }
                        mIsRequesting = false;
                        notifyCfgChanged(mConfigInfoBean);
                    }
                });
            }
        }
    }

    /**
     * 添加列配置改变监听器
     *
     * @param listener
     */
    public final void addConfigChangedListener(OnConfigChangedListener<T> listener) {
        addConfigChangedListener(false, listener);
    }

    /**
     * A listener that is already registered is ignored, including its init delivery. With init
     * true, a new listener is called at once with the current bean.
     */
    public final void addConfigChangedListener(boolean init, OnConfigChangedListener<T> listener) {
        if (listener != null) {
            if (!mOnChangedListeners.contains(listener)) {
                mOnChangedListeners.add(listener);
                if (init) {
                    listener.onChanged(mConfigInfoBean);
                }
            }
        }
    }

    /**
     * 移除列配置改变监听器
     *
     * @param listener
     */
    public final void removeConfigChangedListener(OnConfigChangedListener<T> listener) {
        mOnChangedListeners.remove(listener);
    }

    /**
     * 通知列配置已改变
     *
     * @param cfgInfoBean
     */
    private void notifyCfgChanged(T cfgInfoBean) {
        // Iterates over a copy because the one-shot listeners from getConfigInfoBean remove
        // themselves inside onChanged. Without the copy, the list would change during the loop.
        ArrayList<OnConfigChangedListener<T>> listeners = new ArrayList<>(mOnChangedListeners);
        LogUtil.d(TAG, "notifyCfgChanged<start> mCfgChangedListeners: %d", listeners.size());
        for (OnConfigChangedListener<T> listener : listeners) {
            listener.onChanged(cfgInfoBean);
        }
        listeners.clear();
        LogUtil.d(TAG, "notifyCfgChanged<end> mCfgChangedListeners: %d", listeners.size());
    }

    public interface OnConfigChangedListener<T> {
        /**
         * 回调方法
         *
         * @param configInfoBean
         */
        void onChanged(@Nullable T configInfoBean);
    }

    protected static class ConfigGetCallback<T> {
        /**
         * 在请求配置信息后以便显示加载进度框
         */
        public void onReqStart() {

        }

        /**
         * 配置信息返回
         *
         * @param configInfoBean
         */
        public void onResult(T configInfoBean, int code) {

        }
    }

    /**
     * 获得配置信息，若无网络，会立即返回；若正在请求，不会立刻返回，而是等请求完成后返回
     *
     * @param context
     * @param isWait
     * @param cb
     */
    public synchronized void getConfigInfoBean(Context context, boolean isWait, @Nullable ConfigGetCallback<T> cb) {
        // With isWait, an in-flight request is joined even if a non-default bean is already held.
        // The one-shot listener removes itself and always reports CODE_SUCCESS, even when the
        // fetch failed and the bean is unchanged.
        if (isWait && mIsRequesting) {
            LogUtil.d(TAG, "getConfigInfoBean 等待请求完成...");
            if (cb != null) {
                cb.onReqStart();
            }

            addConfigChangedListener(new OnConfigChangedListener<T>() {
                @Override
                public void onChanged(@Nullable T configInfoBean) {
                    removeConfigChangedListener(this);
                    if (cb != null) {
                        cb.onResult(configInfoBean, CODE_SUCCESS);
                    }
                }
            });
        } else {
            // Without waiting, a held non-default bean is returned at once. Only a default bean
            // leads to joining or starting a request.
            if (mConfigInfoBean != null && !mConfigInfoBean.isDefault()) {
                if (cb != null) {
                    cb.onResult(mConfigInfoBean, CODE_SUCCESS);
                }
            } else {
                if (mIsRequesting) {
                    LogUtil.d(TAG, "getConfigInfoBean 已经在请求数据");
                    if (cb != null) {
                        cb.onReqStart();
                    }
                    addConfigChangedListener(new OnConfigChangedListener<T>() {
                        @Override
                        public void onChanged(@Nullable T configInfoBean) {
                            removeConfigChangedListener(this);
                            if (cb != null) {
                                cb.onResult(configInfoBean, CODE_SUCCESS);
                            }
                        }
                    });
                } else {
                    if (NetWorkUtils.isNetworkAvailable(context)) {
                        LogUtil.d(TAG, "getConfigInfoBean 开始请求...");
                        if (cb != null) {
                            cb.onReqStart();
                        }

                        mIsRequesting = true;
                        // This path skips init's date and version check and runs only when no
                        // server copy is held.
                        requestConfigInfoAsync(context, DateUtils.yyyyMMdd.get().format(DateUtils.getCurrentDate()), new FnRunnable<T>() {
                            @Override
                            public void call(@Nullable T configInfoBean) {
                                LogUtil.d(TAG, "getConfigInfoBean 请求结束 " + configInfoBean);

                                if (configInfoBean != null) {
                                    mConfigInfoBean = configInfoBean;
                                }
                                mIsRequesting = false;
                                notifyCfgChanged(mConfigInfoBean);

                                // Called after notifyCfgChanged. This callback is not registered
                                // as a listener, so cb receives one result here.
                                if (cb != null) {
                                    cb.onResult(mConfigInfoBean, CODE_SUCCESS);
                                }
                            }
                        });
                    } else {
                        LogUtil.d(TAG, "getConfigInfoBean 无网络");
                        if (cb != null) {
                            // The only path that reports null. CODE_NET_DISABLE tells the caller
                            // that no request was made.
                            cb.onResult(null, CODE_NET_DISABLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes cb the parsed bean, or null. When the response code is zero and the data parses, the
     * bean is stamped non-default with the request date, time and app version. It is then
     * encrypted with the MD5 package name and saved under config_info, which init reads back
     * later.
     */
    private void requestConfigInfoAsync(final Context context, final String curDate, final FnRunnable<T> cb) {
        ServiceGenerator.getService().getConfigInfo(DataCache.getMd5PackageName(context), Constants.getBaseQuery()).enqueue(new ReqResult<JsonResult<JsonObject>>() {
            @Override
            public void onSuccess(JsonResult<JsonObject> response) {
                if (response.getCode() == 0) {

                    JsonObject result = response.getData();
                    LogUtil.d(TAG, "requestConfigInfoAsync data:%s", result);
                    BaseConfigInfoBean cfgInfoBean = null;
                    if (result != null) {
                        cfgInfoBean = GsonUtils.fromJsonSafely(result.toString(), getTypeOfT());
                    }
                    if (cfgInfoBean != null) {
                        cfgInfoBean.setDefault(false);
                        cfgInfoBean.setReqDate(curDate);
                        cfgInfoBean.setReqTimeStamp(System.currentTimeMillis());
                        cfgInfoBean.setReqVersion(DataCache.getAppVersion(context));
                        final String json = GsonUtils.toJson(cfgInfoBean);
                        String jsonEncrypt = SecretUtils.encrypt(json, DataCache.getMd5PackageName(context));
                        LogUtil.d(TAG, "requestConfigInfoAsync cfg:%s, json:%s", cfgInfoBean, json);
                        LogUtil.d(TAG, "requestConfigInfoAsync jsonEncrypt:%s", jsonEncrypt);
                        Prefs.setStringPrefs(context, "config_info", jsonEncrypt);
                    }
                    cb.call((T) cfgInfoBean);
                } else {
                    // A non-zero response code is handled like a network failure, so cb receives
                    // null.
                    onError(InfoCode.unKnown);
                }
            }

            @Override
            public void onError(com.smart.system.commonlib.analysis.Error error) {
                cb.call(null);
            }
        });
    }
}
