// Stand-in for the ad SDK's preferences helper (com.appsflyer.adx), which no registry here serves:
// strings kept in the app's SharedPreferences.
package com.appsflyer.adx.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    private final SharedPreferences preferences;

    public Prefs(Context context) {
        preferences = context.getSharedPreferences("adx_prefs", Context.MODE_PRIVATE);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
