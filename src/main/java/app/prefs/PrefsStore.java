/*
 * Wraps one private SharedPreferences file with typed get and put calls for the preference
 * handles. Each put commits through its own editor with apply, so the in-memory value changes at
 * once and the disk write happens in the background. Reads go straight to SharedPreferences.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class PrefsStore {

    protected SharedPreferences prefs;
    protected Context context;

    public PrefsStore(Context context, String fileName) {
        // Keeps the application context rather than the one passed in, so the store can outlive
        // that context.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * A key must be read with the type it was written with, or SharedPreferences throws
     * ClassCastException.
     */
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // Separate puts are separate apply calls, not one batched transaction.
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Without a default, an absent int reads as 0 and an absent string reads as null.
     */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public String getString(String key, String defaultString) {
        return prefs.getString(key, defaultString);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return prefs.getStringSet(key, defaultValue);
    }

    public void putStringSet(String key, Set<String> value) {
        prefs.edit().putStringSet(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
