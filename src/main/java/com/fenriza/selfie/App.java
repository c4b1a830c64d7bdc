/*
 * Stores the application context in GlobalConfig.context when the process starts, before any
 * activity runs.
 */
package com.fenriza.selfie;

import android.app.Application;

import com.android.swapface.omoshiroilib.debug.removeit.GlobalConfig;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        GlobalConfig.context = getApplicationContext();
    }
}
