/*
 * Converts between JSONObject and Bundle and strips null entries from nested JSON. jsonToBundle
 * maps each top-level value to a Bundle type, flattening arrays into comma-joined strings and
 * nested objects into JSON text. bundleToJson goes the other way and writes every value as a
 * string. The removeNullValues overloads call each other to walk objects and arrays of any depth.
 */
package app.util;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BundleJsonUtils {

    /**
     * A null input yields an empty Bundle, never null. Values that match no branch, such as
     * booleans and JSONObject.NULL, are left out.
     */
    public static Bundle jsonToBundle(JSONObject jsonObject) {
        Bundle bundle = new Bundle();
        if (jsonObject == null) {
            return bundle;
        }
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // A JSONException is caught per key, so one bad entry does not stop the rest.
            try {
                Object value = jsonObject.get(key);
                if (value == null) {
                    continue;
                }
                if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Float) {
                    // Whole-number floats become ints: 3.0f is stored as int 3, while 2.5f stays a
                    // float.
                    if ((Float) value == ((Float) value).intValue()) {
                        bundle.putInt(key, ((Float) value).intValue());
                    } else {
                        bundle.putFloat(key, (Float) value);
                    }
                } else if (value instanceof Double) {
                    // Doubles follow the same rule. A value outside int range, such as 1e10,
                    // clamps in intValue(), no longer compares equal, and so is kept as a double.
                    if ((Double) value == ((Double) value).intValue()) {
                        bundle.putInt(key, ((Double) value).intValue());
                    } else {
                        bundle.putDouble(key, (Double) value);
                    }
                } else if (value instanceof Number) {
                    // Any other Number, such as a Long, is stored as a long via longValue().
                    bundle.putLong(key, ((Number) value).longValue());
                } else if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) value;
                    // Empty arrays add no key.
                    if (jsonArray.length() == 0) {
                        continue;
                    }
                    // Only the first element decides. Arrays whose first element is an object, an
                    // array, a boolean or null add no key.
                    if (jsonArray.get(0) instanceof Integer
                            || jsonArray.get(0) instanceof Number
                            || jsonArray.get(0) instanceof String) {
                        List<String> stringList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Every element goes through String.valueOf, and join drops empty
                            // strings after the first, so [1, "", 3] becomes "1,3".
                            stringList.add(String.valueOf(jsonArray.get(i)));
                        }
                        bundle.putString(key, StringUtils.join(stringList, ","));
                    }
                } else if (value instanceof JSONObject) {
                    JSONObject dataObject = (JSONObject) value;
                    // Empty nested objects add no key. Others are stored as their JSON text.
                    if (isEmpty(dataObject)) {
                        continue;
                    }
                    bundle.putString(key, dataObject.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bundle;
    }

    /**
     * 删除Json中值为null的项
     */
    public static void removeNullValues(JSONObject json) {
        if (json == null) {
            return;
        }
        try {
            // Keys are collected during the walk and removed afterwards, so the object does not
            // change while its key iterator is running.
            List<String> listNeedRemovedValues = new ArrayList<>();
            Iterator<String> jsonKeys = json.keys();
            while (jsonKeys.hasNext()) {
                String key = jsonKeys.next();
                // isNull is true for JSONObject.NULL values. Nested objects and arrays are cleaned
                // in place before this level's own removals run.
                if (json.isNull(key)) {
                    listNeedRemovedValues.add(key);
                } else {
                    if (json.optJSONObject(key) != null) {
                        removeNullValues(json.optJSONObject(key));
                    } else if (json.optJSONArray(key) != null) {
                        removeNullValues(json.optJSONArray(key));
                    }
                }
            }
            for (String key : listNeedRemovedValues) {
                json.remove(key);
            }
        } catch (Exception e) {
            // An exception ends the walk here, so keys collected so far are not removed.
            e.printStackTrace();
        }
    }

    /**
     * 删除JsonArray中嵌套的Json里值为null的项
     */
    public static void removeNullValues(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        // Null elements of the array itself stay; only objects and arrays nested inside it are
        // cleaned.
        for (int i = 0; i < jsonArray.length(); i++) {
            if (jsonArray.optJSONArray(i) != null) {
                removeNullValues(jsonArray.optJSONArray(i));
            } else if (jsonArray.optJSONObject(i) != null) {
                removeNullValues(jsonArray.optJSONObject(i));
            }
        }
    }

    public static boolean isEmpty(JSONObject json) {
        // A null object counts the same as one with no keys.
        return json == null || json.length() == 0;
    }

    public static boolean isEmpty(JSONArray jsonArray) {
        return jsonArray == null || jsonArray.length() == 0;
    }

    public static JSONObject bundleToJson(Bundle bundle) {
        // A null Bundle returns null, unlike jsonToBundle, which returns an empty result.
        if (bundle == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        Set<String> keys = bundle.keySet();
        try {
            for (String key : keys) {
                Object val = bundle.get(key);
                // Numbers are written as strings, so int 5 becomes "5" and 2.5 becomes "2.5".
                // Other non-null values use toString(), and null values are skipped.
                if (val instanceof Integer) {
                    json.put(key, String.valueOf(val));
                } else if (val instanceof Long) {
                    json.put(key, String.valueOf(val));
                } else if (val instanceof Double) {
                    json.put(key, String.valueOf(val));
                } else if (val instanceof Float) {
                    json.put(key, String.valueOf(val));
                } else if (val instanceof String) {
                    json.put(key, (String) val);
                } else if (val != null) {
                    json.put(key, val.toString());
                }
            }
        } catch (Exception e) {
            // The catch wraps the whole loop, so an exception stops at that key and the partly
            // filled object is returned.
            e.printStackTrace();
        }
        return json;
    }

}
