/*
 * Joins strings and builds URL query strings. toQueryString encodes each value as UTF-8 and joins
 * the pairs with &, and appendQuery attaches the result to a path.
 */
package app.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StringUtils {

    /**
     * 拼接字符串，第一项之后的空项会被跳过
     */
    public static String join(List<String> list, String value) {
        // An empty list gives "". The first item is appended even when empty, so ["", "a"] gives
        // ",a".
        int length = list.size();
        if (length == 0) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(list.get(0));
        for (int i = 1; i < length; i++) {
            if (!TextUtils.isEmpty(list.get(i))) {
                stringBuffer.append(value).append(list.get(i));
            }
        }
        return stringBuffer.toString();
    }

    public static String toQueryString(Map<String, String> params) {
        // The params are copied into a HashMap, so pair order follows hashing, not the caller's
        // map. Only values are URL-encoded, not keys.
        Map<String, String> temp = new HashMap<>();
        temp.putAll(params);
        List<String> queryParams = new ArrayList<>();
        for (Map.Entry<String, String> entry : temp.entrySet()) {
            try {
                queryParams.add(String.format("%s=%s", entry.getKey(), URLEncoder.encode(entry.getValue(), "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                // nothing
            }
        }
        return join(queryParams, "&");
    }

    public static String appendParams(String path, Map<String, String> params) {
        return appendQuery(path, toQueryString(params));
    }

    public static String appendQuery(String path, String query) {
        // A ? at index 0 counts as absent. An empty query still adds a separator, so ("/a", "")
        // gives "/a?".
        if (path.indexOf("?") > 0) {
            return path + "&" + query;
        } else {
            return path + "?" + query;
        }
    }

}
