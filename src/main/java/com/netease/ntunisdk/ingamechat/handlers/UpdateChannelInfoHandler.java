/*
 * Callback for a channel info update, giving the resulting info with an error code and message.
 */
package com.netease.ntunisdk.ingamechat.handlers;

import com.netease.ntunisdk.ingamechat.models.channelentities.ChannelInfo;

public interface UpdateChannelInfoHandler {
    void onResult(ChannelInfo channelInfo, int errorCode, String errorMessage);
}
