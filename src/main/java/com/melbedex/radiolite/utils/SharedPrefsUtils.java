/*
 * Thin wrappers over the default SharedPreferences, plus one fixed key under which the now-playing
 * title is stored and read back.
 */
package com.melbedex.radiolite.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's preferences: the sleep timer's values and the now-playing title.
 */
public class SharedPrefsUtils {

    private static final String NOW_PLAYING_TITLE = "nowPlayingTitle";

    public static void setBooleanPreference(Context context, String key, boolean value) {
        // apply commits in memory at once and writes to disk in the background, so a read straight
        // after already sees the value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanPreference(Context context, String key) {
        // A key that was never set reads as false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static void setStringPreference(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String getStringPreference(Context context, String key) {
        // A key that was never set reads as an empty string rather than null, so
        // getNowPlayingTitle returns empty text before any title is saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void setNowPlayingTitle(Context context, String title) {
        setStringPreference(context, NOW_PLAYING_TITLE, title);
    }

    public static String getNowPlayingTitle(Context context) {
        return getStringPreference(context, NOW_PLAYING_TITLE);
    }
}
