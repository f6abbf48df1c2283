// Replacement for the maker's commonlib (analytics event values), written for this project.
package com.smart.system.commonlib.analysis;

import java.util.LinkedHashMap;

/** The values of one analytics event, kept in the order they were put; null values are left out. */
public class DataMap extends LinkedHashMap<String, String> {

    public static DataMap create() {
        return new DataMap();
    }

    public static DataMap obtain() {
        return new DataMap();
    }

    public static DataMap get() {
        return new DataMap();
    }

    public DataMap append(String key, Object value) {
        if (value != null) {
            put(key, String.valueOf(value));
        }
        return this;
    }

    public DataMap putString(String key, String value) {
        return append(key, value);
    }

    public DataMap putInt(String key, int value) {
        return append(key, value);
    }

    public DataMap putInteger(String key, Integer value) {
        return append(key, value);
    }

    public DataMap putLong(String key, long value) {
        return append(key, value);
    }

    public DataMap putBoolean(String key, boolean value) {
        return append(key, value);
    }
}
