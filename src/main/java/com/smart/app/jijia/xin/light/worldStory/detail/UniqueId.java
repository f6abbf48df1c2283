/*
 * Holds up to three nullable device identifiers (imei, oaid, androidId) with a copy constructor
 * and value equality over all three. isEmpty only looks at imei and oaid, so an instance with only
 * androidId set still counts as empty.
 */
package com.smart.app.jijia.xin.light.worldStory.detail;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Objects;

public class UniqueId {
    @Nullable
    public String imei;
    @Nullable
    public String oaid;
    @Nullable
    public String androidId;

    public UniqueId() {
    }

    /**
     * Copies the three references field by field; other must be non-null.
     */
    public UniqueId(UniqueId other) { //Copy构造
        this.imei = other.imei;
        this.oaid = other.oaid;
        this.androidId = other.androidId;
    }

    @Nullable
    public String getImei() {
        return imei;
    }

    @Nullable
    public String getOaid() {
        return oaid;
    }

    /**
     * androidId is not checked here, so imei and oaid both null or empty means empty even when
     * androidId is set.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(imei) && TextUtils.isEmpty(oaid);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison rather than instanceof, so a subclass instance never equals a
        // UniqueId.
        if (o == null || UniqueId.class != o.getClass()) return false;
        UniqueId other = (UniqueId) o;
        return Objects.equals(imei, other.imei)
                && Objects.equals(oaid, other.oaid)
                && Objects.equals(androidId, other.androidId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(imei, oaid, androidId);
    }

    @Override
    public String toString() {
        return "UniqueId{" +
                "imei='" + imei + '\'' +
                ", oaid='" + oaid + '\'' +
                ", androidId='" + androidId + '\'' +
                '}';
    }
}
