/*
 * Callback for an extended send, given the command, payload and error.
 */
package com.netease.ntunisdk.ingamechat.handlers;

public interface ExtendSendDataHandler {
    void onResult(int cmd, String payload, int errorCode, String errorMessage);
}
