/*
 * Wraps one private preferences file with typed getters and setters, each of which has a fixed
 * default.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in one SharedPreferences file. IS_FIRST reads true until it is set, so the
 * first launch runs the default setup.
 */
public class PrefManager {
    private final SharedPreferences prefs;

    public PrefManager(Context context) {
        prefs = context.getSharedPreferences("caller_prefs", Context.MODE_PRIVATE);
    }

    public boolean getBool(String key) {
        // Defaults to true only for IS_FIRST; every other unset flag reads false.
        return prefs.getBoolean(key, key.equals("IS_FIRST"));
    }

    public int getInt(String key) {
        // Unset numbers read 0, so an unset SELECTED_THEME means the first bundled theme.
        return prefs.getInt(key, 0);
    }

    public String getString(String key) {
        // Unset strings read null.
        return prefs.getString(key, null);
    }

    public void putBool(String key, boolean value) {
        // apply updates the in-memory copy at once and writes the file in the background, so any
        // PrefManager in the process sees the new value straight away.
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
