/*
 * Keeps typed values in one private preferences file reached through the application context, so
 * any Context passed in, activity or service, opens the same file. Every getter falls back to the
 * key's own default when nothing is stored, and every writer opens a new editor for each call, so
 * two puts are two separate writes.
 */
package com.fenritec.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenritec.app.conf.SharePreferenceKey;

/**
 * The app's preferences, keyed by SharePreferenceKey with its default. put* commits, apply*
 * writes in the background.
 */
public class PreferencesUtil {
    /**
     * Changing this name opens a different, empty file, and values saved under the old name would
     * no longer be read.
     */
    private static final String NAME = "app_preferences";

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, SharePreferenceKey key) {
        return preferences(context).getString(key.getKey(), key.getDefString());
    }

    public static void putString(Context context, SharePreferenceKey key, String value) {
        preferences(context).edit().putString(key.getKey(), value).commit();
    }

    public static void applyString(Context context, SharePreferenceKey key, String value) {
        preferences(context).edit().putString(key.getKey(), value).apply();
    }

    public static long getLong(Context context, SharePreferenceKey key) {
        // SharedPreferences throws ClassCastException if the key holds a value of another type, so
        // one key must always be written with the same type.
        return preferences(context).getLong(key.getKey(), key.getDefLong());
    }

    public static void putLong(Context context, SharePreferenceKey key, long value) {
        preferences(context).edit().putLong(key.getKey(), value).commit();
    }

    public static void applyLong(Context context, SharePreferenceKey key, long value) {
        preferences(context).edit().putLong(key.getKey(), value).apply();
    }

    public static boolean getBoolean(Context context, SharePreferenceKey key) {
        return preferences(context).getBoolean(key.getKey(), key.getDefBoolean());
    }

    public static void putBoolean(Context context, SharePreferenceKey key, boolean value) {
        preferences(context).edit().putBoolean(key.getKey(), value).commit();
    }

    public static void removeKey(Context context, SharePreferenceKey key) {
        // After removal, the next get returns the key's default again.
        preferences(context).edit().remove(key.getKey()).commit();
    }
}
