/*
 * A channel model read from snake_case JSON by getChannelInfo and written back under the same keys
 * by getJsonObject, so a channel parsed and then written keeps its shape. The members list starts
 * empty and only grows, so getMembers never returns null. extra and config start as empty maps and
 * are replaced only when the JSON holds an object under that key. The getters hand out the live
 * collections, so changes a caller makes to them alter this model and what it writes.
 */
package com.netease.ntunisdk.ingamechat.models.channelentities;

import com.netease.ntunisdk.ingamechat.models.JSONProtol;
import com.netease.ntunisdk.ingamechat.tools.JsonTools;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A channel: its id, name, owner, members, whether it is public, its extra and config, push status and unread count.
 */
public class ChannelInfo implements JSONProtol {

    private String channelId;
    private String name;
    private String owner;
    private boolean isPublic;
    private List<String> members = new ArrayList<>();
    private Map<String, String> extra = new HashMap<>();
    private Map<String, String> config = new HashMap<>();
    private String pushStatus;
    private int unreadCount;

    /** Never null: blank input or a parse error gives an empty ChannelInfo. */
    public static ChannelInfo getChannelInfo(String json) {
        // Created before parsing so that a failure still returns an object. Fields set before the
        // failure keep their values, and the rest stay at their defaults.
        ChannelInfo info = new ChannelInfo();
        try {
            JSONObject object = new JSONObject(json);
            // optString gives "" for a missing key, so once the text parses the strings are ""
            // rather than null. Only text that fails to parse leaves them null, with is_public
            // false and unread_count 0.
            info.channelId = object.optString("channel_id");
            info.name = object.optString("name");
            info.owner = object.optString("owner");
            info.isPublic = object.optBoolean("is_public");
            info.pushStatus = object.optString("push_status");
            info.unreadCount = object.optInt("unread_count");
            JSONArray members = object.optJSONArray("members");
            // optString turns non-string members into text, so 42 becomes "42".
            for (int i = 0; members != null && i < members.length(); i++) {
                info.members.add(members.optString(i));
            }
            // Each map is replaced only when its key holds a JSON object; any other value keeps
            // the empty default map.
            if (object.optJSONObject("extra") != null) {
                info.extra = JsonTools.toMap(object.getJSONObject("extra"));
            }
            if (object.optJSONObject("config") != null) {
                info.config = JsonTools.toMap(object.getJSONObject("config"));
            }
        } catch (Exception e) {
            // Errors are only printed, and the caller still gets the partly filled object.
            e.printStackTrace();
        }
        return info;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public List<String> getMembers() {
        // Returns the live list, so a caller's changes alter this object and what getJsonObject
        // writes.
        return members;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public Map<String, String> getConfig() {
        return config;
    }

    public String getPushStatus() {
        return pushStatus;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public String getJsonString() {
        return getJsonObject().toString();
    }

    @Override
    public JSONObject getJsonObject() {
        JSONObject object = new JSONObject();
        try {
            // Null strings drop their keys, because put removes a key given null. For example, an
            // info whose text failed to parse writes only is_public, members, extra, config and
            // unread_count.
            object.put("channel_id", channelId).put("name", name).put("owner", owner).put("is_public", isPublic)
                    .put("members", new JSONArray(members)).put("extra", new JSONObject(extra))
                    .put("config", new JSONObject(config)).put("push_status", pushStatus).put("unread_count", unreadCount);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the partly built object is dropped and an empty one is returned.
            return new JSONObject();
        }
        return object;
    }

    @Override
    public String toString() {
        // Yields the JSON text, so logging a ChannelInfo prints its JSON.
        return getJsonString();
    }
}
