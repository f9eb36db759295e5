/*
 * Callback for leaving a channel, told only the error code and message.
 */
package com.netease.ntunisdk.ingamechat.handlers;

public interface ChannelLeaveHandler {
    void onResult(int errorCode, String errorMessage);
}
