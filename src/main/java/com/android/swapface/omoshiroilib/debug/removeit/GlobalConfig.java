package com.android.swapface.omoshiroilib.debug.removeit;

import android.content.Context;

public class GlobalConfig {
    // The application context, set by com.fenriza.selfie.App at process start.
    public static Context context;
}
