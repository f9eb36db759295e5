package com.netease.ntunisdk.ingamechat.tools;

import com.netease.ntunisdk.ingamechat.models.channelentities.ChannelInfo;
import com.netease.ntunisdk.ngnetcore.NetCore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads lobby replies: {"header": {...}, "body": {"cmd", "errorcode", "errormsg", "payload": base64 JSON}}. Missing
 * values read as "".
 */
public class JsonTools {

    /** A value of the reply's header. */
    public static String parseFirstInfo(String key, String result) {
        try {
            return new JSONObject(result).getJSONObject("header").optString(key);
        } catch (Exception e) {
            return "";
        }
    }

    /** A value of the reply's body. */
    public static String parseSecondInfo(String key, String result) {
        try {
            return new JSONObject(result).getJSONObject("body").optString(key);
        } catch (Exception e) {
            return "";
        }
    }

    /** A value of the body's decoded payload. */
    public static String parseThirdInfo(String key, String result) {
        try {
            return new JSONObject(getDecode(parseSecondInfo("payload", result))).optString(key);
        } catch (Exception e) {
            return "";
        }
    }

    /** The reply's rpc id; 0 (a push) when it has none. */
    public static int getRpcId(String result) {
        try {
            return Integer.parseInt(parseFirstInfo("rpcid", result));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getDecode(String base64) {
        return NetCore.getDecode(base64);
    }

    public static List<ChannelInfo> toListFirst(JSONArray array) {
        List<ChannelInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(ChannelInfo.getChannelInfo(array.optJSONObject(i).toString()));
        }
        return list;
    }

    /** Values as strings; nested objects as maps. */
    public static Map toMap(JSONObject object) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject nested = object.optJSONObject(key);
            map.put(key, nested != null ? toMap(nested) : object.optString(key));
        }
        return map;
    }

    public static String getEnvJsonInfo(String key, String json) {
        try {
            return new JSONObject(json).optString(key);
        } catch (Exception e) {
            return "";
        }
    }
}
