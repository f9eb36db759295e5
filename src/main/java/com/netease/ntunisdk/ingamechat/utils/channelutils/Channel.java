/*
 * Builds one request per channel operation and sends it through NetCore on the given connection,
 * passing the caller's RpcId through unchanged. Each public method chains named fields onto a
 * Body, turning lists into a JSONArray and maps into a JSONObject, then hands the result to send.
 * send looks up the numeric command for a name such as "Channel.Create" in gRPC.Cmd. A null list,
 * map or string leaves its key out of the body rather than sending a JSON null.
 */
package com.netease.ntunisdk.ingamechat.utils.channelutils;

import com.netease.ntunisdk.ingamechat.tools.gRPC;
import com.netease.ntunisdk.ngnetcore.NetCore;
import com.netease.ntunisdk.ngnetcore.RpcId;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Each channel request sends its fields as a JSON body under its command id in gRPC.Cmd. Failures are printed and
 * never thrown to the caller.
 */
public class Channel {

    /** A private channel of its owner with the targets. */
    public static void createChannel(long connectId, String owner, List<String> targets, RpcId e) {
        // Both createChannel overloads use the same Channel.Create command and differ only in
        // which keys the body carries: this one has owner and targets and no channelId.
        send(connectId, "Channel.Create", body().put("owner", owner).put("targets", array(targets)), e);
    }

    /** A new channel when channelId is null, else entering that channel with the targets. */
    public static void createChannel(long connectId, String channelId, List<String> targets, boolean isPublic,
            String channelName, Map<String, String> extra, RpcId e) {
        send(connectId, "Channel.Create", body().put("channelId", channelId).put("targets", array(targets))
                .put("isPublic", isPublic).put("name", channelName).put("extra", map(extra)), e);
    }

    public static void updateChannel(long connectId, String channelId, Map<String, String> extra, RpcId e) {
        send(connectId, "Channel.Update", body().put("channelId", channelId).put("extra", map(extra)), e);
    }

    public static void updateChannelInfo(long connectId, String channelId, Map<String, String> config, String pushStatus, RpcId e) {
        send(connectId, "Channel.UpdateInfo", body().put("channelId", channelId).put("config", map(config))
                .put("pushStatus", pushStatus), e);
    }

    public static void updateChannelName(long connectId, String channelId, String name, RpcId e) {
        send(connectId, "Channel.UpdateName", body().put("channelId", channelId).put("name", name), e);
    }

    public static void leaveChannel(long connectId, String channelId, String aid, RpcId e) {
        send(connectId, "Channel.Leave", body().put("channelId", channelId).put("aid", aid), e);
    }

    public static void kickMember(long connectId, String channelId, List<String> aids, RpcId e) {
        send(connectId, "Channel.Kick", body().put("channelId", channelId).put("aids", array(aids)), e);
    }

    public static void getMember(long connectId, String aid, String channelId, int start, RpcId e) {
        send(connectId, "Channel.GetMember", body().put("aid", aid).put("channelId", channelId).put("start", start), e);
    }

    public static void getChannel(long connectId, String channelId, String aid, RpcId e) {
        send(connectId, "Channel.GetInfo", body().put("channelId", channelId).put("aid", aid), e);
    }

    /**
     * Shares its name with the GetInfo overload but sends a different command: it pages the
     * channel list by start and count instead of naming one channel.
     */
    public static void getChannel(long connectId, int start, int count, String aid, RpcId e) {
        send(connectId, "Channel.GetList", body().put("start", start).put("count", count).put("aid", aid), e);
    }

    public static void fetchUnreadChannel(long connectId, long fetchId, RpcId e) {
        send(connectId, "Channel.FetchUnread", body().put("fetchId", fetchId), e);
    }

    public static void getChannelMessageList(long connectId, String aid, String channelId, long beforeTime, RpcId e) {
        send(connectId, "Channel.GetMessageList", body().put("aid", aid).put("channelId", channelId)
                .put("beforeTime", beforeTime), e);
    }

    public static void sendMessage(long connectId, String channelId, String body, int type, String messageId,
            String customContent, boolean highPriority, String extention, RpcId e) {
        // The parameter body is the message text; body() still calls the builder method, since
        // Java keeps method and variable names apart.
        send(connectId, "Channel.SendMessage", body().put("channelId", channelId).put("body", body).put("type", type)
                .put("messageId", messageId).put("customContent", customContent).put("highPriority", highPriority)
                .put("extention", extention), e);
    }

    private static Body body() {
        return new Body();
    }

    private static Object array(List<String> list) {
        // Returning null instead of an empty array makes put drop the key, so a null list sends no
        // key while an empty list sends [].
        return list == null ? null : new JSONArray(list);
    }

    private static Object map(Map<String, String> map) {
        return map == null ? null : new JSONObject(map);
    }

    private static void send(long connectId, String cmd, Body body, RpcId e) {
        try {
            // Any exception from the lookup or the request is printed here and the method returns
            // normally, so a caller cannot tell a failed send from a sent one.
            NetCore.request(connectId, gRPC.Cmd.get(cmd), body.json, e);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /** A JSON body whose put does not throw. */
    private static class Body {
        final JSONObject json = new JSONObject();

        Body put(String key, Object value) {
            try {
                // A failing put is printed and that key is left out; returning this keeps the
                // chain going so the remaining fields are still added.
                json.put(key, value);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return this;
        }
    }
}
