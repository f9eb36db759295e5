/*
 * Callback for a channel list query, echoing a sequence number and channel type next to the list,
 * error code and message.
 */
package com.netease.ntunisdk.ingamechat.handlers;

import com.netease.ntunisdk.ingamechat.models.channelentities.ChannelInfo;

import java.util.List;

public interface ChannelListHandler {
    void onResult(int sequence, int channelType, List<ChannelInfo> channelInfo, int errorCode, String errorMessage);
}
