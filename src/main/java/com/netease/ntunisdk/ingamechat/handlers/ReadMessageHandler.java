/*
 * Callback for marking messages read, told only the error code and message.
 */
package com.netease.ntunisdk.ingamechat.handlers;

public interface ReadMessageHandler {
    void onResult(int errorCode, String errorMessage);
}
