package app.wordfilter.sdk.config;

import android.content.Context;

import app.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Loads the filter config: a JSON object with the settings (mode, replacement, convert) and the groups shield,
 * intercept and replace, each mapping a code to a regular expression. A config in the app's files dir (an update)
 * takes the place of the one the app ships in its assets.
 */
public class ConfigLoader {

    public static final String FILE_NAME = "wordfilter.json";

    private static String loadedText;
    private static Map<String, Pattern> shieldPatterns;
    private static Map<String, Pattern> interceptPatterns;
    private static Map<String, Pattern> replacePatterns;

    public static JSONObject loadConfig(Context context) throws IOException, JSONException {
        return new JSONObject(readConfig(context));
    }

    public static Map<String, Pattern> loadShieldPatterns(Context context) throws IOException, JSONException {
        compile(context);
        return shieldPatterns;
    }

    public static Map<String, Pattern> loadInterceptPatterns(Context context) throws IOException, JSONException {
        compile(context);
        return interceptPatterns;
    }

    public static Map<String, Pattern> loadReplacePatterns(Context context) throws IOException, JSONException {
        compile(context);
        return replacePatterns;
    }

    /**
     * Compiles the groups once for each config loaded, as they are written.
     */
    private static synchronized void compile(Context context) throws IOException, JSONException {
        String text = readConfig(context);
        if (text.equals(loadedText)) {
            return;
        }
        JSONObject config = new JSONObject(text);
        shieldPatterns = compileGroup(config.optJSONObject("shield"));
        interceptPatterns = compileGroup(config.optJSONObject("intercept"));
        replacePatterns = compileGroup(config.optJSONObject("replace"));
        loadedText = text;
    }

    private static Map<String, Pattern> compileGroup(JSONObject group) {
        Map<String, Pattern> patterns = new LinkedHashMap<>();
        if (group != null) {
            Iterator<String> keys = group.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                patterns.put(key, Pattern.compile(group.optString(key)));
            }
        }
        return patterns;
    }

    private static String readConfig(Context context) throws IOException {
        File updated = new File(context.getFilesDir(), FILE_NAME);
        InputStream in = updated.exists() ? new FileInputStream(updated) : context.getAssets().open(FILE_NAME);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileUtils.copyStream(in, out);
        return out.toString("UTF-8");
    }
}
