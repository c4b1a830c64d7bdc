/*
 * Reports true when a string is null or has zero length.
 */
package com.android.swapface.omoshiroilib.imgeditor;

public class MiscUtils {
    public static boolean isNull(String url) {
        return url == null || url.isEmpty();
    }
}
