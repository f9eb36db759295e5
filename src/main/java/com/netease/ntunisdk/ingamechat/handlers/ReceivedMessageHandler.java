/*
 * Callback for a received-message report, told only the error code and message.
 */
package com.netease.ntunisdk.ingamechat.handlers;

public interface ReceivedMessageHandler {
    void onResult(int errorCode, String errorMessage);
}
