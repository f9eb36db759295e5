/*
 * Checks the singleton InGameChatClient against a ChatServer on a free port: setup, connection,
 * reconnection, a keyed connection, user calls and the request timeout. A shared ConnectHandler
 * and a reconnect handler added in start record connection events and setup codes as strings in
 * events. The online helper keeps the needed order of setup, connect and login, and polls after
 * connect and after login. stop disconnects, waits for the disconnected event, exits the client,
 * stops the server and restores TimeoutHandler.timeoutMillis to 10000, because one test lowers it.
 */
package com.netease.ntunisdk.ingamechat;

import static examples.ChatExample.poll;
import static examples.ChatExample.token;
import static org.junit.Assert.*;

import android.content.Intent;
import android.net.ConnectivityManager;

import chatserver.ChatServer;

import com.netease.ntunisdk.ingamechat.handlers.ConnectHandler;
import com.netease.ntunisdk.ingamechat.models.UserEntity;
import com.netease.ntunisdk.ngnetcore.TimeoutHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private ChatServer server;
    private final InGameChatClient client = InGameChatClient.getInstance();
    /**
     * Records in order: connected, disconnected, reconnect with its status, and setup with its
     * code.
     */
    private final List<String> events = new ArrayList<>();

    private final ConnectHandler connectHandler = new ConnectHandler() {
        public void onConnected() {
            events.add("connected");
        }

        public void onDisconnected() {
            events.add("disconnected");
        }
    };

    @Before
    public void start() throws Exception {
        server = new ChatServer(0);
        client.setContext(RuntimeEnvironment.getApplication());
        // The reconnect handler logs each status, so reconnect 1 and reconnect 2 can be asserted
        // separately.
        client.addReconnectHandler(status -> events.add("reconnect " + status));
    }

    @After
    public void stop() throws Exception {
        client.disconnect();
        // The wait's result is not asserted, so stop still reaches exit when no connection was
        // made.
        poll(client, () -> events.contains("disconnected"));
        client.exit();
        server.stop();
        TimeoutHandler.timeoutMillis = 10000;
    }

    /** Setup with a token for aid, connect and login. */
    private void online(String aid, String token) throws Exception {
        client.setup(token, code -> events.add("setup " + code));
        client.connect(connectHandler);
        assertTrue(poll(client, () -> events.contains("connected")));
        UserEntity me = new UserEntity();
        me.setName("name of " + aid);
        AtomicReference<UserEntity> login = new AtomicReference<>();
        client.login(me, (user, code, msg) -> login.set(user));
        assertTrue(poll(client, () -> login.get() != null));
        // The login answer carries the aid taken from the token, not the name set on the entity.
        assertEquals(aid, login.get().getAid());
    }

    @Test
    public void setupDecodesTheTokenOrReportsItBad() throws Exception {
        // A malformed token reports 10002 and a good one reports 0, storing aid and port in
        // ClientConfig's static fields. Both callbacks have run by the time setup returns, since
        // events is checked right after.
        client.setup("not.a-token", code -> events.add("setup " + code));
        client.setup(token("p1", "127.0.0.1", server.getPort()), code -> events.add("setup " + code));
        assertEquals(Arrays.asList("setup 10002", "setup 0"), events);
        assertEquals("p1", ClientConfig.aid);
        assertEquals(server.getPort(), ClientConfig.port);
        // No connection was made, so the disconnected event is added by hand to let stop's wait
        // end at once.
        events.add("disconnected");
    }

    @Test
    public void connectKeepAliveDropAndReconnect() throws Exception {
        online("p1", token("p1", "127.0.0.1", server.getPort()));
        // the keep-alive went out at once and its answer came: no reconnect when its wait ends
        long until = System.currentTimeMillis() + 300;
        // Waits 300 ms of real time for the keep-alive's answer.
        poll(client, () -> System.currentTimeMillis() > until);
        // Idling the main looper 11 seconds runs any delayed task due within that span.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertFalse(events.contains("reconnect 1"));

        // The port is kept so that the new server listens where the client last connected.
        int port = server.getPort();
        server.stop();
        assertTrue(poll(client, () -> events.contains("disconnected")));
        server = new ChatServer(port);
        // the network comes back: the client reconnects
        for (int i = 0; i < 2; i++) {
            // Each pass broadcasts CONNECTIVITY_ACTION and runs the main looper. After both passes
            // reconnect 1 is already logged, while reconnect 2 arrives later and is polled for.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
        }
        assertTrue(events.contains("reconnect 1"));
        assertTrue(poll(client, () -> events.contains("reconnect 2")));
    }

    @Test
    public void rc4ConnectionToAHostNameExchangesAMessage() throws Exception {
        server.stop();
        // Server and client get the same secure parameter string, and the token gets a final true
        // flag and the host name localhost. Sending a message and reading it back shows both ends
        // agree.
        server = new ChatServer(0, "pet key");
        client.setSecureParams("pet key");
        online("p1", token("p1", "localhost", server.getPort(), true));
        AtomicReference<String> answer = new AtomicReference<>();
        client.createChannel(java.util.Collections.<String>emptyList(), (info, code, msg, ok) -> answer.set(info.getChannelId()));
        assertTrue(poll(client, () -> answer.get() != null));
        String id = answer.getAndSet(null);
        client.sendMessage(id, "hi", 0, "", "", false, "", (ok, messageId, code, msg) -> answer.set(ok + " " + code));
        assertTrue(poll(client, () -> answer.get() != null));
        assertEquals("true 0", answer.getAndSet(null));
        client.getChannelMessageList(id, 0, (list, code, msg) -> answer.set(list.get(0).getBody()));
        assertTrue(poll(client, () -> answer.get() != null));
        assertEquals("hi", answer.get());
    }

    @Test
    public void userCallsAnswerWithTheUsersTheServerHolds() throws Exception {
        online("p1", token("p1", "127.0.0.1", server.getPort()));
        AtomicReference<String> answer = new AtomicReference<>();
        UserEntity update = new UserEntity();
        update.setName("renamed");
        update.setIntro("hello");
        update.setConfig(new java.util.HashMap<>());
        client.updateUser(update, (user, code, msg) -> answer.set(code + " " + user.getName() + " " + user.getIntro()));
        assertTrue(poll(client, () -> answer.get() != null));
        assertEquals("0 renamed hello", answer.get());
        answer.set(null);
        // getUser returns the renamed user and reports it online.
        client.getUser("p1", (user, code, msg) -> answer.set(code + " " + user.getName() + " " + user.isIsOnline()));
        assertTrue(poll(client, () -> answer.get() != null));
        assertEquals("0 renamed true", answer.get());
        answer.set(null);
        // An unknown aid answers 40004 on its own; in the list call it is left out, so only p1
        // comes back.
        client.getUser("nobody", (user, code, msg) -> answer.set(code + " " + msg));
        assertTrue(poll(client, () -> answer.get() != null));
        assertEquals("40004 no such user", answer.get());
        answer.set(null);
        client.getUserList(Arrays.asList("p1", "nobody"), (users, code, msg) -> answer.set(code + " " + users.size() + " " + users.get(0).getAid()));
        assertTrue(poll(client, () -> answer.get() != null));
        assertEquals("0 1 p1", answer.get());
        // getUserEntity parses the config_server object into the map that getConfigServer returns.
        assertEquals("v", UserEntity.getUserEntity("{\"config\":{},\"games\":{},\"relation\":{},\"config_client\":{},"
                + "\"config_server\":{\"k\":\"v\"}}").getConfigServer().get("k"));

        // Disconnecting and exiting here too means stop finds the disconnected event already
        // present.
        client.disconnect();
        assertTrue(poll(client, () -> events.contains("disconnected")));
        client.exit();
    }

    @Test
    public void unansweredRequestTimesOut() throws Exception {
        // The server socket is never accepted or answered, so connect succeeds through its backlog
        // of 1 while no answer ever comes.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // timeoutMillis is static; 300 ms makes getUser fail quickly with TIMEOUT_ERROR_CODE,
            // and stop resets the value.
            TimeoutHandler.timeoutMillis = 300;
            client.setup(token("p1", "127.0.0.1", silent.getLocalPort()), code -> { });
            client.connect(connectHandler);
            assertTrue(poll(client, () -> events.contains("connected")));
            AtomicInteger code = new AtomicInteger();
            client.getUser("p1", (user, errorCode, msg) -> code.set(errorCode));
            assertTrue(poll(client, () -> code.get() != 0));
            assertEquals(TimeoutHandler.TIMEOUT_ERROR_CODE, code.get());
        }
    }
}
