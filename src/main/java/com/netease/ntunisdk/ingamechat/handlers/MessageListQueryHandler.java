/*
 * Callback for a message list query, returning the list of messages with an error code and
 * message.
 */
package com.netease.ntunisdk.ingamechat.handlers;

import com.netease.ntunisdk.ingamechat.models.channelentities.ChannelMessage;

import java.util.List;

public interface MessageListQueryHandler {
    void onResult(List<ChannelMessage> messageList,int errorCode,String errorMessage);
}
