/*
 * Static helpers that read and write single values in one private preferences file named by
 * Constants.SHARED_PREF_NAME. Reads fall back to the given default, or to an empty string for
 * strings, never null. Writes use apply: later reads see the new value at once, while the disk
 * write happens in the background.
 */
package com.teldavio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描述: SharedPreferences 读写工具类，文件名为 Constants.SHARED_PREF_NAME
 */
public class SharedPreferenceUtil {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringPrefs(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static int getIntPrefs(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static boolean getBooleanPrefs(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void setStringSharedPrefs(Context context, String key, String value) {
        // Each setter commits one key per edit, so writing several keys means several separate
        // apply calls.
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static void setIntSharedPrefs(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static void setBooleanSharedPrefs(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }
}
