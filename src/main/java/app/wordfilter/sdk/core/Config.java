/*
 * Each getter loads and parses the whole config again through ConfigLoader and reads one setting,
 * falling back to a default when it is absent or loading fails.
 */
package app.wordfilter.sdk.core;

import app.AppContextProvider;
import app.wordfilter.sdk.config.ConfigLoader;
import app.wordfilter.sdk.util.Logger;

import org.json.JSONObject;

/**
 * The filter's settings, read from its config: mode ("fast", else normal), replacement, convert.
 */
public class Config {

    public static String getMode() {
        // Returns whatever string the config holds; only a missing key gives "normal".
        return settings().optString("mode", "normal");
    }

    public static boolean isConvertEnabled() {
        return settings().optBoolean("convert", false);
    }

    public static String getReplacement() {
        return settings().optString("replacement", "*");
    }

    /**
     * A config updated in the files dir is read on the next call, since nothing here is cached.
     */
    private static JSONObject settings() {
        try {
            return ConfigLoader.loadConfig(AppContextProvider.getContext());
        } catch (Exception e) {
            Logger.e("Config", "no filter config: " + e);
            return new JSONObject();
        }
    }
}
