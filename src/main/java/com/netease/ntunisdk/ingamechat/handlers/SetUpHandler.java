package com.netease.ntunisdk.ingamechat.handlers;

public interface SetUpHandler {
    /** 0 when the token was read, 10002 for a bad token. */
    void onResult(int resultCode);
}
