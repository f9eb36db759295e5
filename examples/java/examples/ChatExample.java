package examples;

import android.util.Base64;

import chatserver.ChatServer;

import com.netease.ntunisdk.ingamechat.InGameChatClient;
import com.netease.ntunisdk.ingamechat.handlers.ConnectHandler;
import com.netease.ntunisdk.ingamechat.models.UserEntity;

import app.AppContextProvider;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * The in-game chat library against the chat server stand-in, which it starts on a free loopback port with an rc4 key:
 * the same key set on the client, setup with a token naming localhost, that port and rc4, connect, login, the user
 * calls, a channel and its messages, then disconnect and exit.
 * Run it with: stubs/host/run.sh --main examples.ChatExample
 */
public class ChatExample {

    /** A token (an unsigned JWT) that points the client at host:port as aid. */
    public static String token(String aid, String host, int port) throws Exception {
        return token(aid, host, port, false);
    }

    /** The same, with the connection's frames RC4 with the key the client sets when rc4 is true. */
    public static String token(String aid, String host, int port, boolean rc4) throws Exception {
        String claims = new JSONObject().put("aid", aid).put("host", host).put("port", port).put("rc4", rc4).put("tls", false).toString();
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        return Base64.encodeToString("{\"alg\":\"none\"}".getBytes("UTF-8"), flags) + "."
                + Base64.encodeToString(claims.getBytes("UTF-8"), flags) + ".";
    }

    /** Polls the client, as a game loop does, until done or 5 s passed. */
    public static boolean poll(InGameChatClient client, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            client.update();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    public static void main(String[] args) throws Exception {
        ChatServer server = new ChatServer(0, "example key");
        InGameChatClient client = InGameChatClient.getInstance();
        client.setContext(AppContextProvider.getContext());
        client.setSecureParams("example key");
        client.setup("not a token", code -> System.out.println("setup with a bad token: " + code));
        client.setup(token("player1", "localhost", server.getPort(), true), code -> System.out.println("setup: " + code));
        AtomicBoolean connected = new AtomicBoolean();
        client.connect(new ConnectHandler() {
            public void onConnected() {
                connected.set(true);
                System.out.println("connected");
            }

            public void onDisconnected() {
                connected.set(false);
                System.out.println("disconnected");
            }
        });
        poll(client, connected::get);
        UserEntity me = new UserEntity();
        me.setName("Player One");
        AtomicBoolean done = new AtomicBoolean();
        client.login(me, (user, code, msg) -> {
            System.out.println("login: " + code + " " + user.getName() + " online=" + user.isIsOnline());
            done.set(true);
        });
        poll(client, done::get);
        done.set(false);
        client.getUser("player1", (user, code, msg) -> {
            System.out.println("getUser: " + code + " " + user.getName());
            done.set(true);
        });
        poll(client, done::get);
        done.set(false);
        client.getUserList(Arrays.asList("player1", "nobody"), (users, code, msg) -> {
            System.out.println("getUserList: " + code + " " + users.size() + " user(s)");
            done.set(true);
        });
        poll(client, done::get);

        java.util.concurrent.atomic.AtomicReference<String> channel = new java.util.concurrent.atomic.AtomicReference<>();
        client.createChannel(Arrays.asList("player2"), true, "lobby", null, (info, code, msg, ok) -> {
            System.out.println("createChannel: " + code + " " + info.getChannelId() + " members " + info.getMembers());
            channel.set(info.getChannelId());
        });
        poll(client, () -> channel.get() != null);
        done.set(false);
        client.sendMessage(channel.get(), "hello", 0, "", "", false, "", (ok, id, code, msg) -> {
            System.out.println("sendMessage: " + ok + " " + id);
            done.set(true);
        });
        poll(client, done::get);
        done.set(false);
        client.getChannelMessageList(channel.get(), 0, (list, code, msg) -> {
            System.out.println("getChannelMessageList: " + list.size() + " message(s), first \"" + list.get(0).getBody() + "\"");
            done.set(true);
        });
        poll(client, done::get);
        done.set(false);
        client.getFilepickerToken("pets", "image/png", (fpToken, code, msg) -> {
            System.out.println("getFilepickerToken: " + code + " " + fpToken);
            done.set(true);
        });
        poll(client, done::get);
        client.disconnect();
        poll(client, () -> !connected.get());
        client.exit();
        server.stop();
    }
}
