/*
 * Process-wide wrapper over the SharedPreferences held by the application object, with typed put
 * and get calls. Writes go through apply, so they are queued to disk asynchronously. Reads return
 * fixed defaults for missing keys: -1 for ints, the empty string for strings and false for
 * booleans.
 */
package com.valdador.ep.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdador.ep.app.EPApp;

public class PreferenceStore {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile PreferenceStore instance = null;
    private static SharedPreferences preferences = null;

    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    // Only the first call's context is used, and its application context must be
                    // an EPApp or the cast throws ClassCastException.
                    preferences = ((EPApp) context.getApplicationContext()).preferences;
                    instance = new PreferenceStore();
                }
            }
        }
        return instance;
    }

    private PreferenceStore() {

    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, -1);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    /**
     * A number stored as text. A missing key reads as 0; other text that is not a number throws.
     */
    public double getDouble(String key) {
        String value = getString(key);
        return value.isEmpty() ? 0 : Double.valueOf(value);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

}
