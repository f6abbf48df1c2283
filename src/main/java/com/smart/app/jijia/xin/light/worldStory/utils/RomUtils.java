/*
 * Each check passes when any of its names equals Build.MANUFACTURER or Build.BRAND, ignoring case,
 * so a sub-brand phone matches through its brand even when the maker differs.
 */
package com.smart.app.jijia.xin.light.worldStory.utils;

import android.os.Build;

/**
 * Tells the phone maker's ROM from the build's manufacturer and brand.
 */
public class RomUtils {
    private static boolean is(String... names) {
        for (String name : names) {
            // The name is the receiver, so a null Build field simply compares false.
            if (name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isXiaomi() {
        return is("xiaomi", "redmi");
    }

    public static boolean isHuawei() {
        return is("huawei", "honor");
    }

    public static boolean isOppo() {
        return is("oppo");
    }

    public static boolean isRealme() {
        return is("realme");
    }

    public static boolean isOnePlus() {
        return is("oneplus");
    }

    public static boolean isVivo() {
        return is("vivo");
    }
}
