package com.netease.ntunisdk.ingamechat.models;

import com.netease.ntunisdk.ingamechat.handlers.HandlerContainer;

import org.json.JSONObject;

/**
 * Checks a lobby reply before it is handled.
 */
public class LobbyResponse {

    public static final int ERROR_BAD_REPLY = 10007;

    /** The reply when it is a lobby reply (header and body); otherwise the server error handler hears of it and null. */
    public static String checkErrorCode(String result) {
        try {
            JSONObject reply = new JSONObject(result);
            if (reply.has("header") && reply.has("body")) {
                return result;
            }
        } catch (Exception ignored) {
        }
        if (HandlerContainer.serverErrorHandler != null) {
            HandlerContainer.serverErrorHandler.onServerError(ERROR_BAD_REPLY, "bad reply");
        }
        return null;
    }
}
