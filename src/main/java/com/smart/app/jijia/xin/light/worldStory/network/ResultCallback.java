package com.smart.app.jijia.xin.light.worldStory.network;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.smart.app.jijia.xin.light.worldStory.entity.ResultCode;

/**
 * network request result callback;
 * @param <T> request result
 */
public class ResultCallback<T> implements Runnable {
    /**
     * Written on the worker thread by the setters, then read in run() after the handler post.
     */
    private boolean success;
    private ResultCode error;
    private T data;

    public ResultCallback<T> setError(ResultCode error) {
        this.error = error;
        return this;
    }

    public ResultCallback<T> setData(T data) {
        this.data = data;
        return this;
    }

    public ResultCallback<T> setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    // called when the network request success in the MAIN Thread
    @MainThread
    protected void onSuccess(@NonNull T data) {

    }

    // called when the network request failed in the MAIN Thread
    @MainThread
    protected void onError(ResultCode error) {

    }

    @Override
    public void run() {
        // Dispatches on the flag alone, so onSuccess receives whatever data was last set. With
        // success set, data may be null if none was stored.
        if (success) {
            onSuccess(data);
        } else {
            onError(error);
        }
    }

}
