/*
 * Callback for a sent message; success is true exactly when the error code is 0.
 */
package com.netease.ntunisdk.ingamechat.handlers;

public interface MessageHandler {
    void onResult(boolean success, String messageId, int errorCode, String errorMessage);
}
