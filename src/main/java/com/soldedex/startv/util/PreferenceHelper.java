/*
 * Thin static wrappers over private SharedPreferences files. Every call names the file, so readers
 * and writers must use the same file name and key.
 */
package com.soldedex.startv.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String file, String key, String defValue) {
        return prefs(context, file).getString(key, defValue);
    }

    public static void putString(Context context, String file, String key, String value) {
        // apply() writes to disk in the background, but getString in the same process sees the new
        // value right away.
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }
}
