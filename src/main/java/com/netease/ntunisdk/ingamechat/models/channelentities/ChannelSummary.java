/*
 * Holds a channel's short form parsed from a snake_case JSON object and writes it back under the
 * same keys; lastMessageTs has no getter and is reachable only through getJsonObject.
 */
package com.netease.ntunisdk.ingamechat.models.channelentities;

import com.netease.ntunisdk.ingamechat.models.JSONProtol;

import org.json.JSONObject;

/**
 * The short form of a channel: id, name, member count and last message time.
 */
public class ChannelSummary implements JSONProtol {

    private String channelId;
    private String name;
    private int memberCount;
    private long lastMessageTs;

    /** Never null: blank input or a parse error gives an empty ChannelSummary. */
    public static ChannelSummary getChannelSummary(String json) {
        ChannelSummary summary = new ChannelSummary();
        try {
            JSONObject object = new JSONObject(json);
            // Missing keys read as "" or 0, so {"name":"x"} gives an empty channelId, member count
            // 0 and last message time 0.
            summary.channelId = object.optString("channel_id");
            summary.name = object.optString("name");
            summary.memberCount = object.optInt("member_count");
            summary.lastMessageTs = object.optLong("last_message_ts");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return summary;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getName() {
        return name;
    }

    public int getMemberCount() {
        return memberCount;
    }

    @Override
    public String getJsonString() {
        return getJsonObject().toString();
    }

    @Override
    public JSONObject getJsonObject() {
        JSONObject object = new JSONObject();
        try {
            // Null strings are left out because put drops a key whose value is null; on any
            // exception the caller gets an empty object, not a partial one.
            object.put("channel_id", channelId).put("name", name).put("member_count", memberCount)
                    .put("last_message_ts", lastMessageTs);
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
        return object;
    }
}
