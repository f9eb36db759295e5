/*
 * Builds the JSON result text of a filter task, taking the character codes either as one string or
 * as a list that becomes a JSON array, with both paths ending in one shared builder.
 */
package app.wordfilter.sdk.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The result text of a filter task: {"code": ..., "result": ..., "char_code": ...}.
 */
public class ResultFactory {

    public static String create(int code, String result, String charCode) {
        return build(code, result, charCode);
    }

    public static String create(int code, String result, List<String> charCodes) {
        return build(code, result, new JSONArray(charCodes));
    }

    private static String build(int code, String result, Object charCode) {
        try {
            // A null result or charCode leaves that key out, since JSONObject.put removes the key
            // when given null.
            return new JSONObject().put("code", code).put("result", result).put("char_code", charCode).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
