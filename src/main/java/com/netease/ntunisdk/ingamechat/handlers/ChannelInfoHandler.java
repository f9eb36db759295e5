/*
 * Callback that receives a channel's current and previous info, its summary, and an error code and
 * message.
 */
package com.netease.ntunisdk.ingamechat.handlers;

import com.netease.ntunisdk.ingamechat.models.channelentities.ChannelInfo;
import com.netease.ntunisdk.ingamechat.models.channelentities.ChannelSummary;

public interface ChannelInfoHandler {
    void onResult(ChannelInfo currentInfo, ChannelInfo oldInfo, ChannelSummary channelSummary, int errorCode, String errorMessage);
}
