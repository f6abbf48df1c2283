// Replacement for the maker's commonlib, written for this project.
package com.smart.system.commonlib.util;

/** The same signature as SignUtil under its other name. */
public class SignUtils {

    public static String sign(String text) {
        return SignUtil.sign(text);
    }
}
