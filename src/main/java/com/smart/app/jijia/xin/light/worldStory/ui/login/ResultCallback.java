/*
 * Single-method callback that receives a non-null result of type T.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.login;

import androidx.annotation.NonNull;

public interface ResultCallback<T> {
    void onResult(@NonNull T t);
}
