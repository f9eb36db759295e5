package com.netease.ntunisdk.ingamechat.models;

import org.json.JSONObject;

/**
 * A model written to JSON.
 */
public interface JSONProtol {
    String getJsonString();

    JSONObject getJsonObject();
}
