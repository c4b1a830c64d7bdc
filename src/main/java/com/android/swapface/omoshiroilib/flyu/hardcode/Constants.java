package com.android.swapface.omoshiroilib.flyu.hardcode;

import android.os.Environment;

/**
 * The app's folders on external storage.
 */
public class Constants {
    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Omoshiroi";
    // Unpacked effects, a folder per effect title.
    public static final String APPDIR = ROOT + "/Effects";
    // Downloaded effect previews, <title>.png.
    public static final String AppCache = ROOT + "/Cache";
}
