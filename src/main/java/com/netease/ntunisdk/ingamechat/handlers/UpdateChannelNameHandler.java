/*
 * Callback for renaming a channel, told only the error code and message.
 */
package com.netease.ntunisdk.ingamechat.handlers;

public interface UpdateChannelNameHandler {
    void onResult(int errorCode, String errorMessage);
}
