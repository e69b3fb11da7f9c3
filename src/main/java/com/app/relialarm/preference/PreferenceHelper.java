/*
 * Thin typed wrapper over the app's default SharedPreferences for boolean, string, long and int
 * values. Every getter reads with a default supplied by the caller. Every setter opens a fresh
 * editor and commits one key synchronously, so the value is written when the put method returns.
 * Each key must be read with the getter that matches the type it was stored with.
 */
package com.app.relialarm.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {
    /**
     * Used only to look up the default preferences on each call.
     */
    private Context context;

    public PreferenceHelper(Context context) {
        this.context = context;
    }

    // Boolean
    public boolean getBoolean2(String preferenceName, boolean defaultValue) {
        // Returns defaultValue when the key has never been written; a key stored with a different
        // type makes SharedPreferences throw ClassCastException.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(preferenceName, defaultValue);
    }

    public void putBoolean(String preferenceName, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(preferenceName, value);
        // commit blocks the calling thread until the write finishes, and its success flag is
        // discarded here.
        editor.commit();
    }

    public String getString(String preferenceName, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(preferenceName, defaultValue);
    }

    public void putString(String preferenceName, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(preferenceName, value);
        editor.commit();
    }

    /**
     * LongEditTextPreference persists its value with persistLong, so read those keys here rather
     * than with getString.
     */
    public long getLong(String preferenceName, long defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(preferenceName, defaultValue);
    }

    public void putLong(String preferenceName, long value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(preferenceName, value);
        editor.commit();
    }

    public int getInt(String preferenceName, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(preferenceName, defaultValue);
    }

    public void putInt(String preferenceName, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(preferenceName, value);
        editor.commit();
    }
}
