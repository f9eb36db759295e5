/*
 * Holds one channel message parsed from a snake_case JSON object and writes it back under the same
 * keys, so getChannelMessage(m.getJsonString()) restores every field. getJsonString and toString
 * both go through getJsonObject. customContent and extention have no getters, so they are
 * reachable only through that JSON form.
 */
package com.netease.ntunisdk.ingamechat.models.channelentities;

import com.netease.ntunisdk.ingamechat.models.JSONProtol;

import org.json.JSONObject;

/**
 * A message of a channel: who sent what, of which type, when.
 */
public class ChannelMessage implements JSONProtol {

    private String channelId;
    private String messageId;
    private String sender;
    private String body;
    private int type;
    private String customContent;
    private String extention;
    private long ts;

    /** Never null: blank input or a parse error gives an empty ChannelMessage. */
    public static ChannelMessage getChannelMessage(String json) {
        ChannelMessage message = new ChannelMessage();
        try {
            // optString, optInt and optLong give "", 0 and 0 for a missing key, so a reply such as
            // {"body":"hi"} yields empty ids and type 0 rather than an error. The fields stay null
            // only when the JSON itself fails to parse.
            JSONObject object = new JSONObject(json);
            message.channelId = object.optString("channel_id");
            message.messageId = object.optString("message_id");
            message.sender = object.optString("sender");
            message.body = object.optString("body");
            message.type = object.optInt("type");
            message.customContent = object.optString("custom_content");
            message.extention = object.optString("extention");
            message.ts = object.optLong("ts");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getSender() {
        return sender;
    }

    public String getBody() {
        return body;
    }

    public int getType() {
        return type;
    }

    public long getTs() {
        return ts;
    }

    @Override
    public String getJsonString() {
        return getJsonObject().toString();
    }

    @Override
    public JSONObject getJsonObject() {
        JSONObject object = new JSONObject();
        try {
            // A null field is left out, since org.json's put removes the key for a null value; an
            // empty ChannelMessage therefore writes only type 0 and ts 0.
            object.put("channel_id", channelId).put("message_id", messageId).put("sender", sender).put("body", body)
                    .put("type", type).put("custom_content", customContent).put("extention", extention).put("ts", ts);
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
        return object;
    }

    @Override
    public String toString() {
        return getJsonString();
    }
}
