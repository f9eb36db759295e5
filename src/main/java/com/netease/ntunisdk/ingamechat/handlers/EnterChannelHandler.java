/*
 * Callback for entering a channel, giving the channel's info, an error code and message, and a
 * success flag.
 */
package com.netease.ntunisdk.ingamechat.handlers;

import com.netease.ntunisdk.ingamechat.models.channelentities.ChannelInfo;

public interface EnterChannelHandler {
    void onResult(ChannelInfo channelInfo, int errorCode, String errorMessage,boolean success);
}
