/*
 * Stand-in for the in-game chat server (a game's server, not to be had here): a plain lobby on a loopback port that
 * answers each command the client sends from the state it keeps (users, channels, messages, unread counts), each
 * reply carrying its request's rpc id, and pushes to the other members what the client handles with rpc id 0:
 * a new message (132), unread channels (142), a channel change (146) and the keep-alive reply (156).
 * Frames are 4 bytes of length (big-endian) and then UTF-8 JSON, as the native core stand-in sends them; a server
 * given an rc4 key has each frame's JSON RC4 with it, both ways, as the core does once the client sets that key.
 * A channel's info as it was before its last change (update, updateInfo, updateName) goes with getChannelInfo.
 * Start it alone with: java -cp <test class path> chatserver.ChatServer [port [rc4 key]]
 */
package chatserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ChatServer {

    private final ServerSocket server;
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> channels = new LinkedHashMap<>();
    private final Map<String, JSONObject> oldChannels = new ConcurrentHashMap<>();
    private final Map<String, List<JSONObject>> messages = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Integer>> unread = new ConcurrentHashMap<>();
    private final Map<String, Client> online = new ConcurrentHashMap<>();
    private final List<Client> clients = new ArrayList<>();
    private int nextId;
    private final String rc4Key;

    public ChatServer(int port) throws IOException {
        this(port, null);
    }

    /** A server whose frames are RC4 with rc4Key (none when null). */
    public ChatServer(int port, String rc4Key) throws IOException {
        this.rc4Key = rc4Key;
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Client client = new Client(server.accept());
                    synchronized (clients) {
                        clients.add(client);
                    }
                    new Thread(client, "chat-client").start();
                }
            } catch (IOException closed) {
                // the server stopped
            }
        }, "chat-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Drops every connection and stops listening, as a server that goes away. */
    public void stop() throws IOException {
        server.close();
        synchronized (clients) {
            for (Client client : clients) {
                client.close();
            }
            clients.clear();
        }
    }

    public static void main(String[] args) throws Exception {
        ChatServer server = new ChatServer(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : null);
        System.out.println("chat server on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }

    private class Client implements Runnable {
        final Socket socket;
        final DataOutputStream out;
        String aid;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        synchronized void send(JSONObject frame) {
            try {
                byte[] bytes = rc4(frame.toString().getBytes(StandardCharsets.UTF_8));
                out.writeInt(bytes.length);
                out.write(bytes);
                out.flush();
            } catch (Exception e) {
                close();
            }
        }

        @Override
        public void run() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    byte[] bytes = new byte[in.readInt()];
                    in.readFully(bytes);
                    handle(new JSONObject(new String(rc4(bytes), StandardCharsets.UTF_8)));
                }
            } catch (Exception closed) {
                if (aid != null) {
                    online.remove(aid, this);
                    JSONObject user = users.get(aid);
                    if (user != null) {
                        put(user, "is_online", false);
                    }
                }
            }
        }

        void handle(JSONObject request) throws Exception {
            JSONObject header = request.getJSONObject("header");
            JSONObject body = request.getJSONObject("body");
            String payload = body.optString("payload");
            JSONObject args = new JSONObject(payload.isEmpty() ? "{}" : new String(Base64.getMimeDecoder().decode(payload), StandardCharsets.UTF_8));
            String rpcId = header.optString("rpcid", "0");
            int cmd = body.getInt("cmd");
            if (cmd == 155 || cmd == 27) {
                send(frame("0", 156, 0, "", new JSONObject()));
                return;
            }
            Reply reply;
            synchronized (ChatServer.this) {
                reply = answer(cmd, header.optString("aid"), args);
            }
            send(frame(rpcId, cmd, reply.code, reply.message, reply.payload));
            for (Runnable push : reply.pushes) {
                push.run();
            }
        }

        /** The answer to one command, and the pushes it causes. */
        Reply answer(int cmd, String caller, JSONObject args) throws Exception {
            Reply reply = new Reply();
            JSONObject channel = channels.get(args.optString("channelId"));
            switch (cmd) {
                case 37: { // User.Login
                    aid = caller;
                    JSONObject user = args.optJSONObject("user") == null ? new JSONObject() : args.getJSONObject("user");
                    user.put("aid", aid).put("is_online", true);
                    for (String map : new String[]{"config", "games", "relation", "config_server", "config_client"}) {
                        if (!user.has(map)) {
                            user.put(map, new JSONObject());
                        }
                    }
                    users.put(aid, user);
                    online.put(aid, this);
                    reply.payload.put("user", user);
                    break;
                }
                case 39: { // User.UpdateUser
                    JSONObject user = users.computeIfAbsent(caller, k -> new JSONObject());
                    JSONObject update = args.getJSONObject("user");
                    merge(user, update);
                    reply.payload.put("user", user);
                    break;
                }
                case 41: { // User.GetUser
                    JSONObject user = users.get(args.optString("aid"));
                    if (user == null) {
                        return reply.error(40004, "no such user");
                    }
                    reply.payload.put("user", user);
                    break;
                }
                case 43: // User.GetUserList
                case 113: { // Channel.GetMember
                    JSONArray aids = cmd == 43 ? args.optJSONArray("aids") : channel == null ? null : channel.getJSONArray("members");
                    if (aids == null) {
                        return reply.error(40004, cmd == 43 ? "no aids" : "no such channel");
                    }
                    JSONArray list = new JSONArray();
                    for (int i = 0; i < aids.length(); i++) {
                        if (users.containsKey(aids.getString(i))) {
                            list.put(users.get(aids.getString(i)));
                        }
                    }
                    reply.payload.put("users", list);
                    break;
                }
                case 101: { // Channel.Create: a new channel, or entering one
                    if (channel == null && !args.isNull("channelId") && args.has("channelId")) {
                        return reply.error(40004, "no such channel");
                    }
                    boolean created = channel == null;
                    JSONObject before = created ? null : summary(channel);
                    if (created) {
                        String owner = args.optString("owner", caller);
                        channel = new JSONObject().put("channel_id", "c" + (++nextId)).put("owner", owner.isEmpty() ? caller : owner)
                                .put("name", args.optString("name")).put("is_public", args.optBoolean("isPublic"))
                                .put("members", new JSONArray().put(caller))
                                .put("extra", args.optJSONObject("extra") == null ? new JSONObject() : args.getJSONObject("extra"))
                                .put("config", new JSONObject()).put("push_status", "on");
                        channels.put(channel.getString("channel_id"), channel);
                    } else {
                        addMember(channel, caller);
                    }
                    JSONArray targets = args.optJSONArray("targets");
                    for (int i = 0; targets != null && i < targets.length(); i++) {
                        addMember(channel, targets.getString(i));
                    }
                    reply.payload.put("channel", channel);
                    changed(reply, caller, channel, created ? 1 : 2, before);
                    break;
                }
                case 103: // Channel.Update
                case 105: // Channel.UpdateInfo
                case 107: { // Channel.UpdateName
                    if (channel == null) {
                        return reply.error(40004, "no such channel");
                    }
                    JSONObject before = summary(channel);
                    oldChannels.put(channel.getString("channel_id"), new JSONObject(channel.toString()));
                    if (cmd == 103) {
                        merge(channel.getJSONObject("extra"), args.optJSONObject("extra"));
                    } else if (cmd == 105) {
                        merge(channel.getJSONObject("config"), args.optJSONObject("config"));
                        if (!args.isNull("pushStatus") && args.has("pushStatus")) {
                            channel.put("push_status", args.getString("pushStatus"));
                        }
                    } else {
                        channel.put("name", args.getString("name"));
                    }
                    if (cmd != 107) {
                        reply.payload.put("channel", channel);
                    }
                    changed(reply, caller, channel, 3, before);
                    break;
                }
                case 109: // Channel.Leave
                case 111: { // Channel.Kick
                    if (channel == null) {
                        return reply.error(40004, "no such channel");
                    }
                    if (cmd == 111 && !caller.equals(channel.getString("owner"))) {
                        return reply.error(40003, "only the owner may kick");
                    }
                    JSONObject before = summary(channel);
                    JSONArray leaving = cmd == 109 ? new JSONArray().put(args.optString("aid", caller)) : args.getJSONArray("aids");
                    for (int i = 0; i < leaving.length(); i++) {
                        removeMember(channel, leaving.getString(i));
                    }
                    changed(reply, caller, channel, cmd == 109 ? 4 : 5, before);
                    break;
                }
                case 115: { // Channel.GetInfo
                    if (channel == null) {
                        return reply.error(40004, "no such channel");
                    }
                    reply.payload.put("channel", withUnread(channel, caller)).put("channelSummary", summary(channel))
                            .putOpt("oldChannel", oldChannels.get(channel.getString("channel_id")));
                    break;
                }
                case 119: { // Channel.GetList
                    JSONArray infos = new JSONArray();
                    int start = args.optInt("start"), count = args.optInt("count", 20), index = 0;
                    for (JSONObject c : channels.values()) {
                        if (isMember(c, caller) && index++ >= start && infos.length() < count) {
                            infos.put(withUnread(c, caller));
                        }
                    }
                    reply.payload.put("sequence", start).put("channelType", 0).put("infos", infos);
                    break;
                }
                case 141: { // Channel.FetchUnread, answered by a push of the unread channels
                    JSONArray infos = new JSONArray();
                    for (JSONObject c : channels.values()) {
                        if (isMember(c, caller) && unreadOf(caller, c.getString("channel_id")) > 0) {
                            infos.put(withUnread(c, caller));
                        }
                    }
                    JSONObject push = new JSONObject().put("fetchId", String.valueOf(args.optLong("fetchId")))
                            .put("isLast", true).put("infos", infos);
                    reply.pushes.add(() -> send(frame("0", 142, 0, "", push)));
                    break;
                }
                case 121: { // Channel.GetMessageList
                    if (channel == null) {
                        return reply.error(40004, "no such channel");
                    }
                    long before = args.optLong("beforeTime");
                    JSONArray list = new JSONArray();
                    for (JSONObject m : messages.getOrDefault(channel.getString("channel_id"), new ArrayList<>())) {
                        if (before <= 0 || m.getLong("ts") < before) {
                            list.put(m);
                        }
                    }
                    reply.payload.put("messages", list);
                    break;
                }
                case 131: { // Channel.SendMessage
                    if (channel == null || !isMember(channel, caller)) {
                        return reply.error(40004, "not a member of the channel");
                    }
                    String id = args.optString("messageId");
                    String channelId = channel.getString("channel_id");
                    List<JSONObject> list = messages.computeIfAbsent(channelId, k -> new ArrayList<>());
                    JSONObject message = new JSONObject().put("channel_id", channelId)
                            .put("message_id", id.isEmpty() ? channelId + "-" + (list.size() + 1) : id)
                            .put("sender", caller).put("body", args.optString("body")).put("type", args.optInt("type"))
                            .put("custom_content", args.optString("customContent")).put("extention", args.optString("extention"))
                            .put("ts", System.currentTimeMillis());
                    list.add(message);
                    reply.payload.put("messageId", message.getString("message_id"));
                    JSONArray members = channel.getJSONArray("members");
                    for (int i = 0; i < members.length(); i++) {
                        String member = members.getString(i);
                        if (!member.equals(caller)) {
                            unread.computeIfAbsent(member, k -> new ConcurrentHashMap<>()).merge(channelId, 1, Integer::sum);
                            push(reply, member, 132, new JSONObject().put("message", message));
                        }
                    }
                    break;
                }
                case 57: // ReadMessage
                    unread.computeIfAbsent(caller, k -> new ConcurrentHashMap<>()).remove(args.optString("channelId"));
                    break;
                case 117: // RecvMessage
                case 125: // GetSetting
                    break;
                case 137: // GetFilePickerToken
                    reply.payload.put("token", Integer.toHexString((caller + "/" + args.optString("project") + "/"
                            + args.optString("mimeType") + "/" + System.nanoTime()).hashCode()));
                    break;
                case 165: // getEnvSetting
                    reply.payload.put("env", "{}").put("gameid", "game");
                    break;
                default:
                    return reply.error(40400, "unknown command " + cmd);
            }
            return reply;
        }

        /** A channel change (1 created, 2 entered, 3 updated, 4 left, 5 kicked) pushed to the other members. */
        void changed(Reply reply, String caller, JSONObject channel, int type, JSONObject before) throws Exception {
            JSONObject push = new JSONObject().put("channelId", channel.getString("channel_id")).put("channelChangeType", type)
                    .put("channelSummary", summary(channel)).put("originalChannelSummary", before == null ? summary(channel) : before);
            JSONArray members = channel.getJSONArray("members");
            for (int i = 0; i < members.length(); i++) {
                if (!members.getString(i).equals(caller)) {
                    push(reply, members.getString(i), 146, push);
                }
            }
        }
    }

    /** The frame's bytes RC4 with the server's key, a fresh key stream each frame; as they are without a key. */
    private byte[] rc4(byte[] bytes) throws Exception {
        if (rc4Key == null) {
            return bytes;
        }
        Cipher cipher = Cipher.getInstance("ARCFOUR");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(rc4Key.getBytes(StandardCharsets.UTF_8), "ARCFOUR"));
        return cipher.doFinal(bytes);
    }

    private void push(Reply reply, String aid, int cmd, JSONObject payload) {
        Client target = online.get(aid);
        if (target != null) {
            reply.pushes.add(() -> target.send(frame("0", cmd, 0, "", payload)));
        }
    }

    private static JSONObject frame(String rpcId, int cmd, int code, String message, JSONObject payload) {
        JSONObject frame = new JSONObject();
        put(frame, "header", put(put(new JSONObject(), "rpcid", rpcId), "streamid", "s1"));
        JSONObject body = new JSONObject();
        put(body, "cmd", cmd);
        put(body, "errorcode", code);
        put(body, "errormsg", message);
        put(body, "payload", Base64.getEncoder().encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8)));
        return put(frame, "body", body);
    }

    private static JSONObject put(JSONObject object, String key, Object value) {
        try {
            return object.put(key, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void merge(JSONObject into, JSONObject from) throws Exception {
        for (java.util.Iterator<String> keys = from == null ? null : from.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            into.put(key, from.get(key));
        }
    }

    private static boolean isMember(JSONObject channel, String aid) {
        JSONArray members = channel.optJSONArray("members");
        for (int i = 0; members != null && i < members.length(); i++) {
            if (members.optString(i).equals(aid)) {
                return true;
            }
        }
        return false;
    }

    private static void addMember(JSONObject channel, String aid) {
        if (!isMember(channel, aid)) {
            channel.optJSONArray("members").put(aid);
        }
    }

    private static void removeMember(JSONObject channel, String aid) {
        JSONArray members = channel.optJSONArray("members");
        for (int i = members.length() - 1; i >= 0; i--) {
            if (members.optString(i).equals(aid)) {
                members.remove(i);
            }
        }
    }

    private int unreadOf(String aid, String channelId) {
        return unread.getOrDefault(aid, new ConcurrentHashMap<>()).getOrDefault(channelId, 0);
    }

    private JSONObject withUnread(JSONObject channel, String aid) throws Exception {
        return new JSONObject(channel.toString()).put("unread_count", unreadOf(aid, channel.getString("channel_id")));
    }

    private JSONObject summary(JSONObject channel) throws Exception {
        List<JSONObject> list = messages.getOrDefault(channel.getString("channel_id"), new ArrayList<>());
        return new JSONObject().put("channel_id", channel.getString("channel_id")).put("name", channel.optString("name"))
                .put("member_count", channel.getJSONArray("members").length())
                .put("last_message_ts", list.isEmpty() ? 0 : list.get(list.size() - 1).getLong("ts"));
    }

    private static class Reply {
        int code;
        String message = "";
        final JSONObject payload = new JSONObject();
        final List<Runnable> pushes = new ArrayList<>();

        Reply error(int code, String message) {
            this.code = code;
            this.message = message;
            return this;
        }
    }
}
