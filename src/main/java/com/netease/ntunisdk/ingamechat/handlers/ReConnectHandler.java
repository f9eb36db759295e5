package com.netease.ntunisdk.ingamechat.handlers;

public interface ReConnectHandler {
    /** 1 reconnecting, 2 reconnected, 0 given up. */
    void onReConnect(int status);
}
