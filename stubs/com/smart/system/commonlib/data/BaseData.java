// Replacement for the maker's commonlib, written for this project.
package com.smart.system.commonlib.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** Base of data that may be a built-in default rather than the server's. */
public class BaseData {
    @Expose
    @SerializedName("isDefault")
    public boolean isDefault;

    public BaseData() {
    }

    public BaseData(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
