/*
 * Listener for server-level errors, such as a reply that is not a lobby reply (10007).
 */
package com.netease.ntunisdk.ingamechat.handlers;

public interface ServerErrorHandler {
    void onServerError(int errorCode, String errorMessage);
}
