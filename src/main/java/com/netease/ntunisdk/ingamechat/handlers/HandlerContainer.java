/*
 * Keeps the client's event listeners in static fields and the one-shot reply callbacks in a
 * concurrent map keyed by rpc id. A request registers its callback with addHandler. When the reply
 * arrives, callHandler removes that callback, reads the error code, message and decoded payload,
 * finds the callback's type through a chain of instanceof checks, and turns payload fields into
 * that type's models. An rpc id with nothing registered, or one already answered, is ignored.
 */
package com.netease.ntunisdk.ingamechat.handlers;

import com.netease.ntunisdk.ingamechat.models.UserEntity;
import com.netease.ntunisdk.ingamechat.models.channelentities.ChannelInfo;
import com.netease.ntunisdk.ingamechat.models.channelentities.ChannelMessage;
import com.netease.ntunisdk.ingamechat.models.channelentities.ChannelSummary;
import com.netease.ntunisdk.ingamechat.tools.JsonTools;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The handlers of the client: those for pushes and connection events, and those waiting for a reply by rpc id.
 */
public class HandlerContainer {

    public static ConnectHandler connectHandler;
    public static ReConnectHandler reConnectHandler;
    public static ServerErrorHandler serverErrorHandler;
    public static ChannelHandler channelHandler;
    public static UserHandler userHandler;

    /**
     * A concurrent map, so registration and replies may come from different threads. A second
     * handler under the same rpc id replaces the first, which then never hears back.
     */
    private static final Map<Integer, Object> waiting = new ConcurrentHashMap<>();

    /**
     * Must run before the reply with this rpc id arrives, or the reply finds no handler.
     */
    public static void addHandler(Object handler, int rpcId) {
        waiting.put(rpcId, handler);
    }

    /** Parses the reply into the waiting handler's own result types and calls it once. */
    public static void callHandler(int rpcId, String result) {
        // Using remove rather than get makes each handler run at most once; a repeated reply for
        // the same id finds nothing and returns.
        Object handler = waiting.remove(rpcId);
        if (handler == null) {
            return;
        }
        int code;
        try {
            // Any value that does not parse as an int, null included, gives 0, which the checks
            // below treat as success.
            code = Integer.parseInt(JsonTools.parseSecondInfo("errorcode", result));
        } catch (NumberFormatException e) {
            code = 0;
        }
        String msg = JsonTools.parseSecondInfo("errormsg", result);
        // Never null: a payload that fails to decode or parse becomes an empty object, so every
        // opt lookup below yields its default ("", 0, a null user or an empty list).
        JSONObject payload = payload(result);
        // The first matching type wins and the rest are skipped, which matters only if one object
        // implements several of these interfaces. A handler of none of these types has already
        // been removed and is silently dropped.
        if (handler instanceof LoginHandler) {
            ((LoginHandler) handler).onResult(user(payload.optJSONObject("user")), code, msg);
        } else if (handler instanceof UpdateUserHandler) {
            ((UpdateUserHandler) handler).onResult(user(payload.optJSONObject("user")), code, msg);
        } else if (handler instanceof GetUserHandler) {
            ((GetUserHandler) handler).onResult(user(payload.optJSONObject("user")), code, msg);
        } else if (handler instanceof GetUserListHandler) {
            ((GetUserListHandler) handler).onResult(users(payload.optJSONArray("users")), code, msg);
        } else if (handler instanceof GetMemberHandler) {
            ((GetMemberHandler) handler).onResult(users(payload.optJSONArray("users")), code, msg);
        } else if (handler instanceof ChannelCreateHandler) {
            ((ChannelCreateHandler) handler).onResult(channel(payload.optJSONObject("channel")), code, msg, code == 0);
        } else if (handler instanceof EnterChannelHandler) {
            ((EnterChannelHandler) handler).onResult(channel(payload.optJSONObject("channel")), code, msg, code == 0);
        } else if (handler instanceof UpdateChannelInfoHandler) {
            ((UpdateChannelInfoHandler) handler).onResult(channel(payload.optJSONObject("channel")), code, msg);
        } else if (handler instanceof ChannelInfoHandler) {
            // The summary is parsed only when present; channel and oldChannel become null when
            // absent.
            JSONObject summary = payload.optJSONObject("channelSummary");
            ((ChannelInfoHandler) handler).onResult(channel(payload.optJSONObject("channel")),
                    channel(payload.optJSONObject("oldChannel")),
                    summary == null ? null : ChannelSummary.getChannelSummary(summary.toString()), code, msg);
        } else if (handler instanceof ChannelListHandler) {
            // sequence and channelType default to 0 when absent, and a missing infos array gives
            // an empty list rather than null.
            JSONArray infos = payload.optJSONArray("infos");
            ((ChannelListHandler) handler).onResult(payload.optInt("sequence"), payload.optInt("channelType"),
                    infos == null ? new ArrayList<ChannelInfo>() : JsonTools.toListFirst(infos), code, msg);
        } else if (handler instanceof MessageListQueryHandler) {
            List<ChannelMessage> messages = new ArrayList<>();
            JSONArray array = payload.optJSONArray("messages");
            // Each element is converted from its JSON text, and the array check makes a missing
            // messages key give an empty list.
            for (int i = 0; array != null && i < array.length(); i++) {
                messages.add(ChannelMessage.getChannelMessage(array.optJSONObject(i).toString()));
            }
            ((MessageListQueryHandler) handler).onResult(messages, code, msg);
        } else if (handler instanceof MessageHandler) {
            ((MessageHandler) handler).onResult(code == 0, payload.optString("messageId"), code, msg);
        } else if (handler instanceof GetFPTokenHandler) {
            ((GetFPTokenHandler) handler).onResult(payload.optString("token"), code, msg);
        } else if (handler instanceof GetEnvSettingHandler) {
            ((GetEnvSettingHandler) handler).onResult(payload.optString("env"), payload.optString("gameid"), code);
        } else if (handler instanceof ChannelLeaveHandler) {
            ((ChannelLeaveHandler) handler).onResult(code, msg);
        } else if (handler instanceof KickMemberHandler) {
            ((KickMemberHandler) handler).onResult(code, msg);
        } else if (handler instanceof UpdateChannelNameHandler) {
            ((UpdateChannelNameHandler) handler).onResult(code, msg);
        } else if (handler instanceof ReadMessageHandler) {
            ((ReadMessageHandler) handler).onResult(code, msg);
        } else if (handler instanceof ReceivedMessageHandler) {
            ((ReceivedMessageHandler) handler).onResult(code, msg);
        } else if (handler instanceof FetchUnReadChannelHandler) {
            ((FetchUnReadChannelHandler) handler).onResult(code, msg);
        }
    }

    /**
     * The payload field is decoded by JsonTools.getDecode before parsing. Any exception while
     * decoding or parsing gives an empty object.
     */
    private static JSONObject payload(String result) {
        try {
            return new JSONObject(JsonTools.getDecode(JsonTools.parseSecondInfo("payload", result)));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Converts through JSON text: null in gives null out, unlike users, which returns an empty
     * list.
     */
    private static UserEntity user(JSONObject json) {
        return json == null ? null : UserEntity.getUserEntity(json.toString());
    }

    private static List<UserEntity> users(JSONArray array) {
        List<UserEntity> users = new ArrayList<>();
        // An absent array gives an empty list, and each element goes through the user model's
        // parser.
        for (int i = 0; array != null && i < array.length(); i++) {
            users.add(UserEntity.getUserEntity(array.optJSONObject(i).toString()));
        }
        return users;
    }

    /**
     * Null when the key is absent; otherwise the result of ChannelInfo.getChannelInfo, which
     * itself returns an empty object on bad input.
     */
    private static ChannelInfo channel(JSONObject json) {
        return json == null ? null : ChannelInfo.getChannelInfo(json.toString());
    }
}
