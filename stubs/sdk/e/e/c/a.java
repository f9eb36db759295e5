/*
 * Stand-in for the env SDK under the names the app calls (not served by any registry): it keeps the settings the
 * chat client hands it, and its text review lets every text through unchanged, as {"message": text}.
 */
package e.e.c;

import android.content.Context;

import org.json.JSONObject;

public class a {

    static String envSetting;
    static String gameId;
    static boolean enabled;

    public static void a(Context context, String setting, String gameid, String extra) {
        envSetting = setting;
        gameId = gameid;
    }

    public static void a(boolean enable) {
        enabled = enable;
    }

    /** Reviews text of the given kind and scene: {"message": the text to send}. */
    public static String b(String kind, String scene, String text) {
        try {
            return new JSONObject().put("message", text).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
