/*
 * Listener told when the client's connection is made and when it drops.
 */
package com.netease.ntunisdk.ingamechat.handlers;

public interface ConnectHandler {
    void onConnected();

    void onDisconnected();
}
