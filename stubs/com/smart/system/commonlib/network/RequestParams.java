// Replacement for the maker's commonlib, written for this project.
package com.smart.system.commonlib.network;

import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    /** The query of a request: its timestamp, then the extra parameters. */
    public static Map<String, String> build(long time, @Nullable Map<String, String> extra) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("timestamp", String.valueOf(time));
        if (extra != null) {
            params.putAll(extra);
        }
        return params;
    }
}
