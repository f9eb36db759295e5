/*
 * Callback for fetching unread channels, told only the error code and message.
 */
package com.netease.ntunisdk.ingamechat.handlers;

public interface FetchUnReadChannelHandler {
    void onResult(int errorCode, String errorMessage);
}
