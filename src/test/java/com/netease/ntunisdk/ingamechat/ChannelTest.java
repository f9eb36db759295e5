/*
 * Runs the chat client against an in-process ChatServer on a free port, with a second player p2
 * that speaks the lobby's length-prefixed JSON frames over a plain socket. Before each test the
 * singleton InGameChatClient is set up with a token for p1, connected and logged in, and a
 * ChannelHandler copies every push into pushed. After each test the client, p2's socket and the
 * server are shut down in that order. Client calls answer through callbacks that set answer, and
 * await polls until it is set and then clears it, so each call is awaited before the next one
 * writes answer. p2's requests are blocking round trips that throw away frames that do not match.
 */
package com.netease.ntunisdk.ingamechat;

import static examples.ChatExample.poll;
import static examples.ChatExample.token;
import static org.junit.Assert.*;

import chatserver.ChatServer;

import com.netease.ntunisdk.ingamechat.handlers.ChannelHandler;
import com.netease.ntunisdk.ingamechat.handlers.UploadHandler;
import com.netease.ntunisdk.ingamechat.models.UserEntity;
import com.netease.ntunisdk.ingamechat.models.channelentities.ChannelInfo;
import com.netease.ntunisdk.ingamechat.models.channelentities.ChannelMessage;
import com.netease.ntunisdk.ingamechat.models.channelentities.ChannelSummary;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    private ChatServer server;
    /**
     * The same singleton instance serves every test; offline disconnects and exits it after each
     * one.
     */
    private final InGameChatClient client = InGameChatClient.getInstance();
    /**
     * Collects pushes in arrival order: one formatted string per channel change, each
     * ChannelMessage, and each unread channel list.
     */
    private final List<Object> pushed = Collections.synchronizedList(new ArrayList<>());
    /**
     * Holds the latest callback result; await takes it and leaves null behind.
     */
    private final AtomicReference<Object> answer = new AtomicReference<>();
    private Player p2;

    /** Another player, connected by a plain socket and speaking the lobby's frames. */
    static class Player {
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;
        final String aid;
        /**
         * Request ids count up from 5000 per call, so the request made in the constructor uses
         * 5001.
         */
        int rpcId = 5000;

        Player(int port, String aid) throws Exception {
            socket = new Socket("127.0.0.1", port);
            // The five-second read timeout turns a missing frame into an exception instead of a
            // hang.
            socket.setSoTimeout(5000);
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            this.aid = aid;
            // The constructor makes its first request at once, command 37 with a user named by
            // aid, and waits for its answer.
            call(37, new JSONObject().put("user", new JSONObject().put("name", aid)));
        }

        /** The decoded payload of the answer to one request. */
        JSONObject call(int cmd, JSONObject args) throws Exception {
            // A frame is a 4-byte big-endian length from writeInt followed by that many UTF-8
            // bytes of JSON. The args travel Base64-encoded in body.payload, with aid and rpcid in
            // the header.
            String id = String.valueOf(++rpcId);
            JSONObject request = new JSONObject().put("header", new JSONObject().put("aid", aid).put("rpcid", id))
                    .put("body", new JSONObject().put("cmd", cmd).put("payload", Base64.getEncoder().encodeToString(args.toString().getBytes(StandardCharsets.UTF_8))));
            byte[] bytes = request.toString().getBytes(StandardCharsets.UTF_8);
            out.writeInt(bytes.length);
            out.write(bytes);
            // Passing -1 as the push command means only the frame carrying this rpc id can match.
            return next(id, -1);
        }

        /** The next frame of that rpc id, or the next push of that command. */
        JSONObject next(String id, int pushCmd) throws Exception {
            while (true) {
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                JSONObject frame = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
                JSONObject body = frame.getJSONObject("body");
                // Frames that match neither the id nor the push command are discarded, so a push
                // read past here is not available to later calls.
                if (frame.getJSONObject("header").getString("rpcid").equals(id) || body.getInt("cmd") == pushCmd) {
                    return new JSONObject(new String(Base64.getDecoder().decode(body.getString("payload")), StandardCharsets.UTF_8));
                }
            }
        }
    }

    @Before
    public void online() throws Exception {
        // Port 0 lets the server pick a free port, which getPort then gives to both p2 and the
        // token.
        server = new ChatServer(0);
        p2 = new Player(server.getPort(), "p2");
        client.setContext(RuntimeEnvironment.getApplication());
        // The setup callback ignores its code; token is given aid p1 and this server's host and
        // port.
        client.setup(token("p1", "127.0.0.1", server.getPort()), code -> { });
        AtomicReference<Boolean> connected = new AtomicReference<>(false);
        client.connect(new com.netease.ntunisdk.ingamechat.handlers.ConnectHandler() {
            public void onConnected() { connected.set(true); }
            public void onDisconnected() { connected.set(false); }
        });
        // poll's boolean result is asserted, so a connect or login that never completes fails
        // setup.
        assertTrue(poll(client, connected::get));
        client.login(new UserEntity(), (user, code, msg) -> answer.set(user));
        assertTrue(poll(client, () -> answer.get() != null));
        // The logged-in user is cleared so that a test's first await sees only its own answer.
        answer.set(null);
        client.addChannelHandler(new ChannelHandler() {
            public void onChannelChanged(String channelId, int reasonCode, ChannelSummary old, ChannelSummary current) {
                pushed.add(channelId + " changed " + reasonCode + " " + current.getName());
            }

            public void onMessageReceived(ChannelMessage message) {
                pushed.add(message);
            }

            public void onUnReadChannel(String fetchId, List<ChannelInfo> unReadChannel, boolean isLast) {
                pushed.add(unReadChannel);
            }
        });
    }

    @After
    public void offline() throws Exception {
        client.disconnect();
        client.exit();
        p2.socket.close();
        server.stop();
    }

    /**
     * Polls until a callback has set answer, then returns the value and resets it to null in one
     * atomic step.
     */
    private Object await() throws Exception {
        assertTrue(poll(client, () -> answer.get() != null));
        return answer.getAndSet(null);
    }

    @Test
    public void channelCallsKeepMembersNamesAndSettings() throws Exception {
        // A private channel created with p2 lists the creator first and makes p1 the owner.
        client.createChannel(Arrays.asList("p2"), (info, code, msg, ok) -> answer.set(info));
        ChannelInfo privateChannel = (ChannelInfo) await();
        assertEquals(Arrays.asList("p1", "p2"), privateChannel.getMembers());
        assertEquals("p1", privateChannel.getOwner());

        Map<String, String> extra = Collections.singletonMap("topic", "pets");
        // This overload sets the public flag, the name and the extra map; the room's id is used
        // for the rest of the test.
        client.createChannel(Collections.<String>emptyList(), true, "room", extra, (info, code, msg, ok) -> answer.set(info));
        ChannelInfo room = (ChannelInfo) await();
        assertTrue(room.isPublic());
        assertEquals("pets", room.getExtra().get("topic"));
        String id = room.getChannelId();

        // Entering with p2 invited answers ok true with both members, and p2 receives a change
        // push of type 2 that carries the room name.
        client.enterChannel(id, Arrays.asList("p2"), (info, code, msg, ok) -> answer.set(ok + " " + info.getMembers()));
        assertEquals("true [p1, p2]", await());
        assertEquals(id + " changed 2 room", p2ChangeOf(id));
        client.updateChannel(id, Collections.singletonMap("topic", "cats"), (info, code, msg) -> answer.set(info.getExtra().get("topic")));
        assertEquals("cats", await());
        // The callback joins the push status and the config map's toString, giving off followed by
        // {mute=1}.
        client.updateChannelInfo(id, Collections.singletonMap("mute", "1"), "off", (info, code, msg) -> answer.set(info.getPushStatus() + info.getConfig()));
        assertEquals("off{mute=1}", await());
        // Calls that return only a code answer 0 on success.
        client.updateChannelName(id, "den", (code, msg) -> answer.set(code));
        assertEquals(0, await());
        // After the rename, the current summary is named den while old still says room, and the
        // member count is 2.
        client.getChannelInfo(id, (current, old, summary, code, msg) -> answer.set(current.getName() + " " + old.getName() + " " + summary.getMemberCount()));
        assertEquals("den room 2", await());
        client.getMember(id, (members, code, msg) -> answer.set(members.size() + " " + members.get(1).getName()));
        assertEquals("2 p2", await());
        // Both channels created in this test come back from getChannel with 0 and 10.
        client.getChannel(0, 10, (sequence, type, infos, code, msg) -> answer.set(infos.size()));
        assertEquals(2, await());

        // p2 renames the channel with command 107, and the client's handler records change type 3
        // with the new name lair.
        p2.call(107, new JSONObject().put("channelId", id).put("name", "lair"));
        assertTrue(poll(client, () -> pushed.contains(id + " changed 3 lair")));

        // After p1 kicks p2 and p2 sends command 109 naming p1, the member list of the room comes
        // back empty.
        client.kickMember(id, Arrays.asList("p2"), (code, msg) -> answer.set(code));
        assertEquals(0, await());
        JSONObject kicked = p2.call(109, new JSONObject().put("channelId", id).put("aid", "p1"));
        assertNotNull(kicked);
        client.getMember(id, (members, code, msg) -> answer.set(members.size()));
        assertEquals(0, await());
        client.leaveChannel(privateChannel.getChannelId(), (code, msg) -> answer.set(code));
        assertEquals(0, await());
        // An unknown channel id answers code 40004 with the message no such channel.
        client.kickMember("none", Arrays.asList("p2"), (code, msg) -> answer.set(code + " " + msg));
        assertEquals("40004 no such channel", await());
    }

    /**
     * Reads p2's pushes of command 146, using an rpc id that no request has, until one concerns
     * this channel, and formats it like the client handler's change strings.
     */
    private String p2ChangeOf(String id) throws Exception {
        JSONObject push;
        do {
            push = p2.next("-", 146);
        } while (!push.getString("channelId").equals(id));
        return push.getString("channelId") + " changed " + push.getInt("channelChangeType") + " " + push.getJSONObject("channelSummary").getString("name");
    }

    @Test
    public void messagesReachTheOtherPlayerAndAreListedAndMarked() throws Exception {
        client.createChannel(Arrays.asList("p2"), (info, code, msg, ok) -> answer.set(info.getChannelId()));
        String id = (String) await();
        // The second send is rejected through its callback with 40040 before the first is
        // answered. So answer holds that rejection at once, and await then yields the first send's
        // true 0.
        client.sendMessage(id, "hi p2", 0, "", "", false, "", (ok, messageId, code, msg) -> answer.set(ok + " " + code));
        client.sendMessage(id, "again", 0, "", "", false, "", (ok, messageId, code, msg) -> answer.set(ok + " " + code));
        assertEquals("false 40040", answer.getAndSet(null));
        assertEquals("true 0", await());
        // p2 receives the message as a command 132 push whose message object carries the body.
        JSONObject received = p2.next("-", 132);
        assertEquals("hi p2", received.getJSONObject("message").getString("body"));
        char[] tooLong = new char[4001];
        Arrays.fill(tooLong, 'x');
        Thread.sleep(150);
        // After a 150 ms pause, a 4001-character body is rejected synchronously with 40041.
        client.sendMessage(id, new String(tooLong), 0, "", "", false, "", (ok, messageId, code, msg) -> answer.set(ok + " " + code));
        assertEquals("false 40041", answer.getAndSet(null));

        // p2 sends with command 131; the message becomes the client's first push, with p2 as its
        // sender.
        p2.call(131, new JSONObject().put("channelId", id).put("body", "hello p1"));
        assertTrue(poll(client, () -> pushed.size() == 1));
        ChannelMessage message = (ChannelMessage) pushed.get(0);
        assertEquals("hello p1", message.getBody());
        assertEquals("p2", message.getSender());

        // fetchUnReadChannel answers only a code; the unread list then arrives as a separate push
        // that shows one unread message on the channel.
        client.fetchUnReadChannel(7, (code, msg) -> answer.set(code));
        assertEquals(0, await());
        assertTrue(poll(client, () -> pushed.size() == 2));
        List<ChannelInfo> unread = (List<ChannelInfo>) pushed.get(1);
        assertEquals(1, unread.get(0).getUnreadCount());
        // Marking the channel read and received at the current time brings its unread count in the
        // channel list back to 0.
        client.markRead(id, System.currentTimeMillis(), (code, msg) -> answer.set(code));
        assertEquals(0, await());
        client.markReceived(id, System.currentTimeMillis(), (code, msg) -> answer.set(code));
        assertEquals(0, await());
        client.getChannel(0, 10, (sequence, type, infos, code, msg) -> answer.set(infos.get(0).getUnreadCount()));
        assertEquals(0, await());

        // The history holds only the two accepted messages, p1's first and then p2's; the rejected
        // sends are absent.
        client.getChannelMessageList(id, 0, (list, code, msg) -> answer.set(list.size() + " " + list.get(0).getBody() + " " + list.get(1).getBody()));
        assertEquals("2 hi p2 hello p1", await());
    }

    @Test
    public void filepickerTokenAndUploadWithProgress() throws Exception {
        // The server answers code 0 with a non-empty filepicker token.
        client.getFilepickerToken("pets", "image/png", (fpToken, code, msg) -> answer.set(code + " " + fpToken.isEmpty()));
        assertEquals("0 false", await());

        // A local HTTP server on a free port records each upload's X-Session-Id header and body
        // length and answers a fixed JSON body.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        List<String> got = new ArrayList<>();
        http.createContext("/up", exchange -> {
            got.add(exchange.getRequestHeaders().getFirst("X-Session-Id") + " " + exchange.getRequestBody().readAllBytes().length);
            byte[] body = "{\"url\":\"http://files/1\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        File file = File.createTempFile("upload", ".bin");
        // For a 20000-byte file the handler sees three progress values ending at 1.0, and
        // onSuccess receives the response body unchanged.
        Files.write(file.toPath(), new byte[20000]);
        List<Float> progress = Collections.synchronizedList(new ArrayList<>());
        UploadHandler handler = new UploadHandler() {
            public void onProgress(float p) { progress.add(p); }
            public void onSuccess(String result) { answer.set(result); }
            public void onFailure(int code, String msg) { answer.set(code); }
        };
        try {
            client.upload("session-1", "http://127.0.0.1:" + http.getAddress().getPort() + "/up", null, file.getPath(), handler);
            assertEquals("{\"url\":\"http://files/1\"}", await());
            assertEquals(Arrays.asList("session-1 20000"), got);
            assertEquals(3, progress.size());
            assertEquals(1.0f, progress.get(2), 0);
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            http.stop(0);
        }
        // Uploading to port 1 on loopback fails with code 10001, whether the file is given by path
        // or by Uri.
        client.upload("session-1", "http://127.0.0.1:1/up", null, file.getPath(), handler);
        assertEquals(10001, await());
        client.upload("session-1", "http://127.0.0.1:1/up", android.net.Uri.fromFile(file), null, handler);
        assertEquals(10001, await());
    }
}
