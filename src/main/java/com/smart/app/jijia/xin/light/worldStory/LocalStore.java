package com.smart.app.jijia.xin.light.worldStory;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The app's one key-value store (a SharedPreferences file). Objects are kept as Gson JSON.
 */
public class LocalStore {
    private static final Gson GSON = new Gson();

    private static SharedPreferences prefs() {
        return MyApplication.getContext().getSharedPreferences("local_store", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor edit() {
        return prefs().edit();
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        edit().putString(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        edit().putLong(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        edit().remove(key).apply();
    }

    /**
     * Null when the key is absent or its JSON does not parse as the type.
     */
    @Nullable
    public static Object getObject(String key, Type type) {
        try {
            return GSON.fromJson(getString(key, null), type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void putObject(String key, Object value) {
        putString(key, GSON.toJson(value));
    }
}
