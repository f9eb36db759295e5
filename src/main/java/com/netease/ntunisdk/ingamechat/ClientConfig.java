/*
 * Holds the chat client's fixed identifiers and its static session state (token, server address,
 * transport flags, current user and request header), shared across the client.
 */
package com.netease.ntunisdk.ingamechat;

import com.netease.ntunisdk.ingamechat.handlers.SetUpHandler;
import com.netease.ntunisdk.ingamechat.models.UserEntity;
import com.netease.ntunisdk.ingamechat.tools.gRPC;
import com.netease.ntunisdk.ngnetcore.LobbyRequest;

/**
 * The client's settings and the state its token gives.
 */
public class ClientConfig {
    public static final String DEBUG_TAG = "InGameChatSDK";
    public static final String version = "1.0.1";
    public static boolean DEBUG = false;
    public static String projectName = "ingamechat";
    /**
     * Looked up once, when the class loads, from the gRPC command table.
     */
    public static int keepAliveCmd = gRPC.Cmd.get("KeepAlive");

    public static SetUpHandler mSetUpHandler;
    public static String token;
    public static String aid;
    public static String host;
    public static int port;
    public static boolean rc4;
    public static boolean tls;
    public static UserEntity userEntity;
    public static LobbyRequest.LobbyRequestHeader lobbyRequestHeader = new LobbyRequest.LobbyRequestHeader();
}
