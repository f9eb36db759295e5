/*
 * Callback told only whether kicking a member worked, through its error code and message.
 */
package com.netease.ntunisdk.ingamechat.handlers;

public interface KickMemberHandler {
    void onResult(int errorCode, String errorMessage);
}
