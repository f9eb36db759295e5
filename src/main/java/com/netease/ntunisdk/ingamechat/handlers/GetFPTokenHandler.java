/*
 * Callback receiving a requested token along with its error code and message.
 */
package com.netease.ntunisdk.ingamechat.handlers;

public interface GetFPTokenHandler {
    void onResult(String token, int errorCode, String errorMessage);
}
