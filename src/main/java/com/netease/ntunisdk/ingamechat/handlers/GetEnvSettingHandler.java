/*
 * Callback given the environment setting, game id and result code, but no message.
 */
package com.netease.ntunisdk.ingamechat.handlers;

public interface GetEnvSettingHandler {
    void onResult(String envResult, String gameid, int resultCode);
}
