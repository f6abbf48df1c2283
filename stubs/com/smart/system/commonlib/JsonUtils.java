// Replacement for the maker's commonlib, written for this project.
package com.smart.system.commonlib;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

/** Gson with only the @Expose fields, as the beans of the callers mark them. */
public class JsonUtils {
    private static final String TAG = "JsonUtils";
    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /** Null for an empty or malformed string. */
    @Nullable
    public static <T> T fromJson(@Nullable String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            Log.w(TAG, "fromJson " + cls.getSimpleName() + ": " + e);
            return null;
        }
    }

    public static String toJson(@Nullable Object obj) {
        return GSON.toJson(obj);
    }
}
