// Replacement for the maker's commonlib, written for this project.
package com.smart.system.commonlib;

import androidx.annotation.Nullable;

/**
 * A callback that is also a Runnable: setArg stores the value, run hands it to call, so a
 * callback can be posted to a Handler or a View with its value already bound.
 */
public abstract class Callback<T> implements Runnable {
    protected T arg;

    public abstract void call(T arg);

    public Callback<T> setArg(T arg) {
        this.arg = arg;
        return this;
    }

    @Override
    public void run() {
        call(arg);
    }

    /** Calls the callback when there is one. */
    public static <T> void call(@Nullable Callback<T> callback, T arg) {
        if (callback != null) {
            callback.call(arg);
        }
    }
}
