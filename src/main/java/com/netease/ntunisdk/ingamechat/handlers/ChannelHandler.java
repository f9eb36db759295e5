/*
 * Listener for channel events, with three cases. A change to the channel with a given id arrives
 * with a reason code and the summaries before and after. A single received message arrives alone.
 * A list of unread channels arrives with a boolean flag.
 */
package com.netease.ntunisdk.ingamechat.handlers;

import com.netease.ntunisdk.ingamechat.models.channelentities.ChannelInfo;
import com.netease.ntunisdk.ingamechat.models.channelentities.ChannelMessage;
import com.netease.ntunisdk.ingamechat.models.channelentities.ChannelSummary;

import java.util.List;

public interface ChannelHandler {

    void onChannelChanged(String channelId, int reasonCode, ChannelSummary old, ChannelSummary current);

    void onMessageReceived(ChannelMessage message);

    void onUnReadChannel(String channelId,List<ChannelInfo> unReadChannel, boolean isNewMessage);


}
